/*
 * Stand-in for FirebaseUI's Glide loader (not served here): Glide 3 streams a StorageReference's
 * stored file through its download URL.
 */
package com.firebase.ui.storage.images;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.stream.StreamModelLoader;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.storage.StorageReference;

import java.io.InputStream;
import java.net.URL;

public class FirebaseImageLoader implements StreamModelLoader<StorageReference> {

    @Override
    public DataFetcher<InputStream> getResourceFetcher(final StorageReference reference, int width, int height) {
        return new DataFetcher<InputStream>() {
            private InputStream stream;

            @Override
            public InputStream loadData(Priority priority) throws Exception {
                // The library fetcher reads the file through the reference's stream download task,
                // and cancel stops that task. Here, loading waits on the download URL instead, and
                // cancel does nothing.
                stream = new URL(Tasks.await(reference.getDownloadUrl()).toString()).openStream();
                return stream;
            }

            @Override
            public void cleanup() {
                try {
                    if (stream != null)
                        stream.close();
                } catch (Exception ignored) {
                }
            }

            @Override
            public String getId() {
                return reference.toString();
            }

            @Override
            public void cancel() {
            }
        };
    }
}

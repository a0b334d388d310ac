/*
 * Keeps a map of filters by layer index that other threads change through addFilter and removeAll.
 * Each pass of inLoop copies the map under the lock and runs every filter on the looper's thread.
 * It then posts the non-null images to the listener on the main thread.
 */
package io.selrinia.selrinia.General;

import android.os.Handler;
import android.os.Looper;

import io.selrinia.selrinia.Base.BasicFilter;
import io.selrinia.selrinia.Canvas.Image;
import io.selrinia.selrinia.Utils.PixomaticLooper;

import java.util.HashMap;

/**
 * Runs its filters off the main thread on each toggle and hands the images, by layer index (-1 for
 * the background), to the listener on the main thread.
 */
public class FilteringTask extends PixomaticLooper {

    public interface BasicFilterListener {
        void onFilteringDone(HashMap<Integer, Image> map);
    }

    private final HashMap<Integer, BasicFilter> filters = new HashMap<>();
    private final BasicFilterListener listener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public FilteringTask(BasicFilterListener listener) {
        this.listener = listener;
    }

    public synchronized void addFilter(int layerIndex, BasicFilter filter) {
        // One filter per layer: adding a filter for an index already present replaces the old one.
        filters.put(layerIndex, filter);
    }

    public synchronized void removeAll() {
        filters.clear();
    }

    @Override
    protected void inLoop() {
        HashMap<Integer, BasicFilter> current;
        synchronized (this) {
            // Copying under the lock lets addFilter run while the filters process; a filter added
            // meanwhile waits for the next pass.
            current = new HashMap<>(filters);
        }
        final HashMap<Integer, Image> images = new HashMap<>();
        for (Integer k : current.keySet()) {
            Image image = current.get(k).process();
            // A filter that yields null is left out, so its layer is absent from the map rather
            // than mapped to null.
            if (image != null)
                images.put(k, image);
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onFilteringDone(images);
            }
        });
    }
}

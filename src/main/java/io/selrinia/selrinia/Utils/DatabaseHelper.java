package io.selrinia.selrinia.Utils;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;

/**
 * Where the sticker catalogue and the sticker images are kept.
 */
public class DatabaseHelper {

    /**
     * The catalogue of the album at that position of ToolWrapper.getStickersAlbumNames.
     */
    public static DatabaseReference getStickersRef(int position) {
        return FirebaseDatabase.getInstance().getReference("stickers")
                .child(ToolWrapper.getStickersAlbumNames()[position]);
    }

    public static StorageReference getStorageChild(String path) {
        return FirebaseStorage.getInstance().getReference().child(path);
    }
}

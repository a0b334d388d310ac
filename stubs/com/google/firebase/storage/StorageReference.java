/*
 * Stand-in for a Firebase Storage reference (not served here): a path to a stored file. Its
 * download URL is where the stand-in keeps that file; a missing file fails the task.
 */
package com.google.firebase.storage;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.FileNotFoundException;
import java.net.URL;

public class StorageReference {

    private final String path;

    StorageReference(String path) {
        this.path = path;
    }

    public StorageReference child(String childPath) {
        return new StorageReference(path.isEmpty() ? childPath : path + "/" + childPath);
    }

    public Task<Uri> getDownloadUrl() {
        URL url = StorageReference.class.getClassLoader().getResource("firebase/storage/" + path);
        if (url == null)
            return Tasks.forException(new FileNotFoundException("Object does not exist at location: " + path));
        return Tasks.forResult(Uri.parse(url.toString()));
    }

    @Override
    public String toString() {
        return "gs://stand-in/" + path;
    }
}

/*
 * Stand-in for a Firebase Realtime Database reference (not served here): a path into the stand-in's
 * JSON document. Listeners are told the value at the path on the main thread.
 */
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

public class DatabaseReference {

    private final Object root;
    private final String path;

    DatabaseReference(Object root, String path) {
        this.root = root;
        this.path = path;
    }

    public DatabaseReference child(String childPath) {
        return new DatabaseReference(root, path + "/" + childPath);
    }

    public ValueEventListener addValueEventListener(final ValueEventListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (root == null)
                    listener.onCancelled(new DatabaseError("The database document could not be read"));
                else
                    listener.onDataChange(new DataSnapshot(valueAt()));
            }
        });
        return listener;
    }

    private Object valueAt() {
        Object value = root;
        for (String key : path.split("/")) {
            if (key.isEmpty())
                continue;
            value = value instanceof JSONObject ? ((JSONObject) value).opt(key) : null;
        }
        return value;
    }
}

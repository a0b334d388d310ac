/*
 * Stand-in for a Firebase Realtime Database reference (not served here): a path into the stand-in's
 * JSON document. Listeners attached at the path are told its value on the main thread; a listener
 * removed before then hears nothing.
 */
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class DatabaseReference {

    private static final Map<String, Set<ValueEventListener>> attached = new HashMap<>();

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
        listeners().add(listener);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!listeners().contains(listener))
                    return;
                if (root == null)
                    listener.onCancelled(new DatabaseError("The database document could not be read"));
                else
                    listener.onDataChange(new DataSnapshot(valueAt()));
            }
        });
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        listeners().remove(listener);
    }

    private Set<ValueEventListener> listeners() {
        return attached.computeIfAbsent(path, key -> new HashSet<>());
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

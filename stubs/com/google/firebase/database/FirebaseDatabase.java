/*
 * Stand-in for the Firebase Realtime Database (not served here). It answers from a JSON document
 * kept with the stand-in on the class path (firebase/database.json), looked up by path.
 */
package com.google.firebase.database;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FirebaseDatabase {

    private static FirebaseDatabase instance;

    private final Object root;

    private FirebaseDatabase(Object root) {
        this.root = root;
    }

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null)
            instance = new FirebaseDatabase(read("firebase/database.json"));
        return instance;
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(root, path);
    }

    private static Object read(String resource) {
        try (InputStream in = FirebaseDatabase.class.getClassLoader().getResourceAsStream(resource)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; )
                out.write(buffer, 0, n);
            return new JSONObject(out.toString("UTF-8"));
        } catch (IOException | org.json.JSONException | NullPointerException e) {
            return null;
        }
    }
}

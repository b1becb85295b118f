// Replacement for the Firebase realtime database (its server can't be had here): keeps each value
// in memory at its full path, e.g. "d:123/name".
package com.google.firebase.database;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class FirebaseDatabase {

    private static final FirebaseDatabase instance = new FirebaseDatabase();

    /**
     * Flat keys with no tree, so a write to a parent leaves its children, unlike Firebase.
     */
    final Map<String, Object> values = new ConcurrentHashMap<>();

    public static FirebaseDatabase getInstance() {
        return instance;
    }

    /** The reference at a path. */
    public DatabaseReference a(String path) {
        return new DatabaseReference(this, path);
    }

    /** The value last set at a full path, or null. */
    public Object valueAt(String path) {
        return values.get(path);
    }
}

// Replacement for a Firebase database reference: a path in FirebaseDatabase's memory.
package com.google.firebase.database;

public class DatabaseReference {

    private final FirebaseDatabase database;
    private final String path;

    DatabaseReference(FirebaseDatabase database, String path) {
        this.database = database;
        this.path = path;
    }

    public DatabaseReference child(String name) {
        return new DatabaseReference(database, path + "/" + name);
    }

    /** Sets the value at this path; null removes it. */
    public void a(Object value) {
        if (value == null) {
            // Only this exact key is removed; in Firebase, removing a location also removes
            // everything under it.
            database.values.remove(path);
        } else {
            database.values.put(path, value);
        }
    }
}

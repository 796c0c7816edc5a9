// Stand-in for the Firebase Realtime Database SDK: the entry point that hands out references
// into a database tree read from a local JSON file (see DatabaseReference).
package com.google.firebase.database;

public class FirebaseDatabase {

    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();

    private FirebaseDatabase() {
    }

    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    /** Returns a reference to the root of the database. */
    public DatabaseReference getReference() {
        return new DatabaseReference(new String[0]);
    }
}

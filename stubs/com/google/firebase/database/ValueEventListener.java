// Stand-in for the Firebase Realtime Database SDK: callback for a read of a database location.
package com.google.firebase.database;

public interface ValueEventListener {

    void onDataChange(DataSnapshot snapshot);

    void onCancelled(DatabaseError error);
}

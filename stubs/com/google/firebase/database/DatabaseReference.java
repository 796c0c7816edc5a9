// Stand-in for the Firebase Realtime Database SDK: a location in the database tree. A read loads
// the whole tree from the JSON file named by the system property "firebase.database.file", walks
// this reference's path and delivers the result on the main thread.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DatabaseReference {

    /** System property holding the path of the JSON file with the database tree. */
    private static final String FILE_PROPERTY = "firebase.database.file";

    private final String[] path;

    DatabaseReference(String[] path) {
        this.path = path;
    }

    /** Returns the reference at a relative path; "a/b" goes down two levels. */
    public DatabaseReference child(String pathString) {
        List<String> segments = new ArrayList<>(Arrays.asList(path));
        for (String segment : pathString.split("/")) {
            if (!segment.isEmpty()) {
                segments.add(segment);
            }
        }
        return new DatabaseReference(segments.toArray(new String[0]));
    }

    /**
     * Reads the file now and reports the node at this path (or why it could not be read) to the
     * listener, posted to the main looper.
     */
    public void addListenerForSingleValueEvent(final ValueEventListener listener) {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        String file = System.getProperty(FILE_PROPERTY);
        if (file == null || file.isEmpty()) {
            final DatabaseError error = new DatabaseError("No database file: system property "
                    + FILE_PROPERTY + " is not set");
            mainHandler.post(() -> listener.onCancelled(error));
            return;
        }

        Object node;
        try {
            String text = new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8);
            node = new JSONObject(text);
        } catch (Exception e) {
            final DatabaseError error = new DatabaseError("Cannot read database file " + file
                    + ": " + e);
            mainHandler.post(() -> listener.onCancelled(error));
            return;
        }

        for (String segment : path) {
            node = (node instanceof JSONObject) ? ((JSONObject) node).opt(segment) : null;
        }
        final DataSnapshot snapshot = new DataSnapshot(node);
        mainHandler.post(() -> listener.onDataChange(snapshot));
    }
}

// Stand-in for the Firebase Realtime Database SDK: an immutable copy of the data at one location,
// backed by the parsed JSON node (JSON null and empty objects count as absent, as in Firebase).
package com.google.firebase.database;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DataSnapshot {

    private final Object node;

    DataSnapshot(Object node) {
        this.node = node;
    }

    public boolean exists() {
        return getValue() != null;
    }

    /** Returns the snapshot of a child; "a/b" goes down two levels. */
    public DataSnapshot child(String path) {
        Object current = node;
        for (String segment : path.split("/")) {
            if (!segment.isEmpty()) {
                current = (current instanceof JSONObject) ? ((JSONObject) current).opt(segment) : null;
            }
        }
        return new DataSnapshot(current);
    }

    /**
     * Returns a String, Number or Boolean for a leaf, a Map of the children for an object node
     * or null when there is no data here.
     */
    public Object getValue() {
        return toJava(node);
    }

    /** Returns the existing children, ordered by key. */
    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (node instanceof JSONObject) {
            JSONObject object = (JSONObject) node;
            for (String childKey : sortedKeys(object)) {
                DataSnapshot child = new DataSnapshot(object.opt(childKey));
                if (child.exists()) {
                    children.add(child);
                }
            }
        }
        return children;
    }

    private static List<String> sortedKeys(JSONObject object) {
        List<String> keys = new ArrayList<>();
        Iterator<String> it = object.keys();
        while (it.hasNext()) {
            keys.add(it.next());
        }
        keys.sort(null);
        return keys;
    }

    private static Object toJava(Object value) {
        if (value == null || value == JSONObject.NULL) {
            return null;
        }
        if (value instanceof JSONObject) {
            JSONObject object = (JSONObject) value;
            Map<String, Object> map = new LinkedHashMap<>();
            for (String childKey : sortedKeys(object)) {
                Object child = toJava(object.opt(childKey));
                if (child != null) {
                    map.put(childKey, child);
                }
            }
            return map.isEmpty() ? null : map;
        }
        return value;
    }
}

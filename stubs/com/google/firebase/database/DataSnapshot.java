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

    private final String key;
    private final Object node;

    DataSnapshot(String key, Object node) {
        this.key = key;
        this.node = node;
    }

    public boolean exists() {
        return getValue() != null;
    }

    /** Returns the snapshot of a child; "a/b" goes down two levels. */
    public DataSnapshot child(String path) {
        Object current = node;
        String last = key;
        for (String segment : path.split("/")) {
            if (!segment.isEmpty()) {
                current = (current instanceof JSONObject) ? ((JSONObject) current).opt(segment) : null;
                last = segment;
            }
        }
        return new DataSnapshot(last, current);
    }

    /**
     * Returns a String, Number or Boolean for a leaf, a Map of the children for an object node
     * or null when there is no data here.
     */
    public Object getValue() {
        return toJava(node);
    }

    /** Returns the existing children, ordered by key as Firebase orders them. */
    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (node instanceof JSONObject) {
            JSONObject object = (JSONObject) node;
            for (String childKey : sortedKeys(object)) {
                DataSnapshot child = new DataSnapshot(childKey, object.opt(childKey));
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
        // Firebase puts keys that are 32-bit integers first, in numeric order, then the rest
        // in string order.
        keys.sort((a, b) -> {
            Integer ia = asInt(a);
            Integer ib = asInt(b);
            if (ia != null && ib != null) {
                return ia.compareTo(ib);
            }
            if (ia != null || ib != null) {
                return ia != null ? -1 : 1;
            }
            return a.compareTo(b);
        });
        return keys;
    }

    private static Integer asInt(String s) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return null;
        }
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

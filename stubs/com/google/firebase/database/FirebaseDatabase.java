// Stand-in for the cloud database, which this build does not include: a tree of values by path
// ("users/<uid>/height"), held in memory on this device. No network, no key.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

public class FirebaseDatabase {

    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();

    /** Leaf values by their full path. */
    private final TreeMap<String, Object> values = new TreeMap<>();

    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    /**
     * Writes synchronously in memory; the library writes via DatabaseReference.setValue, returning
     * a Task.
     */
    public synchronized void put(String path, Object value) {
        values.put(path, value);
    }

    /** The value at this path, or null. */
    public synchronized Object get(String path) {
        return values.get(path);
    }

    /** The names of the nodes right below this path, in order. */
    public synchronized List<String> children(String path) {
        String prefix = path + "/";
        List<String> names = new ArrayList<>();
        for (String key : values.tailMap(prefix).keySet()) {
            if (!key.startsWith(prefix)) break;
            String name = key.substring(prefix.length()).split("/")[0];
            if (!names.contains(name)) names.add(name);
        }
        return names;
    }
}

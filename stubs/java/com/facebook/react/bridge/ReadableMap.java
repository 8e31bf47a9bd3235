package com.facebook.react.bridge;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/** Stand-in for React Native's Android bridge (not served by any registry in a form that runs on a desktop JVM): a map handed in from JavaScript, kept in memory. */
public class ReadableMap {
    protected final Map<String, Object> mValues = new LinkedHashMap<>();

    public boolean hasKey(String name) {
        return mValues.containsKey(name);
    }

    public boolean isNull(String name) {
        return mValues.get(name) == null;
    }

    public String getString(String name) {
        return (String) mValues.get(name);
    }

    public boolean getBoolean(String name) {
        // A missing key throws NullPointerException from unboxing here. React Native throws
        // NoSuchKeyException instead.
        return (Boolean) mValues.get(name);
    }

    /** JavaScript numbers are doubles; getInt and getDouble read any stored number. */
    public double getDouble(String name) {
        return ((Number) mValues.get(name)).doubleValue();
    }

    public int getInt(String name) {
        return ((Number) mValues.get(name)).intValue();
    }

    public ReadableMap getMap(String name) {
        return (ReadableMap) mValues.get(name);
    }

    public ReadableArray getArray(String name) {
        return (ReadableArray) mValues.get(name);
    }

    public Dynamic getDynamic(String name) {
        return new Dynamic(mValues.get(name));
    }

    /** Plain Java copy; nested maps and arrays become HashMap and ArrayList. */
    public HashMap<String, Object> toHashMap() {
        HashMap<String, Object> map = new HashMap<>();
        for (Map.Entry<String, Object> entry : mValues.entrySet()) {
            map.put(entry.getKey(), ReadableArray.toPlain(entry.getValue()));
        }
        return map;
    }

    @Override
    public String toString() {
        return mValues.toString();
    }
}

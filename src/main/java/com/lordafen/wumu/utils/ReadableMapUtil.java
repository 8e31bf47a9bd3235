/*
 * Wraps a React Native ReadableMap so that each typed read falls back to a default given by the
 * caller. A getter returns the stored value only when the key exists and does not hold null. If
 * the key is missing or null, or if the read throws, the getter returns the default instead,
 * printing the error when there is one. One instance serves any number of reads on the same map.
 */
package com.lordafen.wumu.utils;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;

public class ReadableMapUtil {
    private ReadableMap map;
    public ReadableMapUtil(ReadableMap data) {
        this.map = data;
    }

    /**
     * Returns true even when the key holds null, unlike the check inside the getters.
     */
    public boolean hasKey(String key) {
        return this.map.hasKey(key);
    }

    public String getString(String key, String initValue) {
        try {
            // Example: for {name: null}, getString("name", "guest") returns "guest"; for {name:
            // "a"} it returns "a".
            if (map.hasKey(key) && !map.isNull(key)) {
                return map.getString(key);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return initValue;
    }

    public int getInt(String key, int initValue) {
        try {
            // Example: with {age: 30}, getInt("age", -1) gives 30; with no age key it gives -1.
            if (map.hasKey(key) && !map.isNull(key)) {
                return map.getInt(key);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return initValue;
    }

    public ReadableMap getMap(String key, ReadableMap initValue) {
        try {
            if (map.hasKey(key) && !map.isNull(key)) {
                return map.getMap(key);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return initValue;
    }

    public boolean getBoolean(String key, boolean initValue) {
        try {
            if (map.hasKey(key) && !map.isNull(key)) {
                return map.getBoolean(key);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return initValue;
    }

    public ReadableArray getArray(String key, ReadableArray initValue) {
        try {
            if (map.hasKey(key) && !map.isNull(key)) {
                return map.getArray(key);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return initValue;
    }

    public double getDouble(String key, double initValue) {
        try {
            if (map.hasKey(key) && !map.isNull(key)) {
                return map.getDouble(key);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return initValue;
    }

    public Object getDynamic(String key, Object initValue) {
        try {
            if (map.hasKey(key) && !map.isNull(key)) {
                // Returns the map's Dynamic wrapper, typed as Object so the default can be any
                // value.
                return map.getDynamic(key);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return initValue;
    }
}

package com.facebook.react.bridge;

/** Stand-in for React Native's Android bridge (not served by any registry in a form that runs on a desktop JVM): a map built on the native side for JavaScript. */
public class WritableMap extends ReadableMap {

    public void putString(String key, String value) {
        mValues.put(key, value);
    }

    public void putInt(String key, int value) {
        mValues.put(key, value);
    }

    public void putDouble(String key, double value) {
        mValues.put(key, value);
    }

    public void putBoolean(String key, boolean value) {
        mValues.put(key, value);
    }
}

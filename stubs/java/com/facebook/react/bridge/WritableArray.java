package com.facebook.react.bridge;

/** Stand-in for React Native's Android bridge (not served by any registry in a form that runs on a desktop JVM): an array built on the native side for JavaScript. */
public class WritableArray extends ReadableArray {

    public void pushMap(ReadableMap map) {
        mValues.add(map);
    }
}

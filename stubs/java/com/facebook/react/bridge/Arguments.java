package com.facebook.react.bridge;

/** Stand-in for React Native's Android bridge (not served by any registry in a form that runs on a desktop JVM): makes the in-memory maps and arrays. */
public class Arguments {

    public static WritableMap createMap() {
        return new WritableMap();
    }

    public static WritableArray createArray() {
        return new WritableArray();
    }
}

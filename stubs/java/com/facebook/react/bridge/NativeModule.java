package com.facebook.react.bridge;

/** Stand-in for React Native's Android bridge (not served by any registry in a form that runs on a desktop JVM): a module JavaScript reaches by its name. */
public interface NativeModule {

    String getName();
}

package com.facebook.react;

/** Stand-in for React Native's Android bridge (not served by any registry in a form that runs on a desktop JVM): the application that owns the host. */
public interface ReactApplication {

    ReactNativeHost getReactNativeHost();
}

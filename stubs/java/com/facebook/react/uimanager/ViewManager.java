package com.facebook.react.uimanager;

import android.view.View;

import com.facebook.react.bridge.NativeModule;

/** Stand-in for React Native's Android bridge (not served by any registry in a form that runs on a desktop JVM): makes the native views JavaScript places by name. */
public abstract class ViewManager<T extends View> implements NativeModule {

    /** What the UI manager calls when JavaScript places a view of this kind. */
    public T createView(ThemedReactContext reactContext) {
        return createViewInstance(reactContext);
    }

    protected abstract T createViewInstance(ThemedReactContext reactContext);
}

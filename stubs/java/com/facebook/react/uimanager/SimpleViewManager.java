package com.facebook.react.uimanager;

import android.view.View;

/** Stand-in for React Native's Android bridge (not served by any registry in a form that runs on a desktop JVM): a view manager with no children. */
public abstract class SimpleViewManager<T extends View> extends ViewManager<T> {
}

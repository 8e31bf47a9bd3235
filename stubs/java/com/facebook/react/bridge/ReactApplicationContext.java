package com.facebook.react.bridge;

import android.content.Context;

/** Stand-in for React Native's Android bridge (not served by any registry in a form that runs on a desktop JVM): the one context of the app's modules. */
public class ReactApplicationContext extends ReactContext {

    public ReactApplicationContext(Context context) {
        super(context);
    }
}

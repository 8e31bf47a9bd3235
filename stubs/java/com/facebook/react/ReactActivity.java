package com.facebook.react;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.react.bridge.ReactApplicationContext;

/**
 * Stand-in for React Native's Android bridge (not served by any registry in a form that runs on a desktop JVM):
 * the activity that hosts the JavaScript side. It starts the host, becomes the current activity
 * when resumed and hands its activity results to the context's ActivityEventListeners.
 */
public abstract class ReactActivity extends AppCompatActivity {

    private ReactApplicationContext getReactContext() {
        return ((ReactApplication) getApplication()).getReactNativeHost().getReactContext();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This only builds the context. React Native's ReactActivity also starts the JavaScript
        // app here.
        getReactContext();
    }

    @Override
    protected void onResume() {
        super.onResume();
        getReactContext().onHostResume(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        getReactContext().onActivityResult(this, requestCode, resultCode, data);
    }
}

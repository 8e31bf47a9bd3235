package com.lordafen.wumu;

import android.os.Bundle;

import com.facebook.react.ReactActivity;
import com.lordafen.wumu.nativeModules.ttad.TTAdModule;

/**
 * Hosts the JavaScript side; the splash ad (shown only after the privacy policy is agreed) opens
 * on top of it and closes back to it.
 */
public class MainActivity extends ReactActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called after super.onCreate, so the splash opens over an already created activity. It
        // runs again each time the activity is recreated.
        TTAdModule.openSplash(this);
    }
}

/*
 * Registers the banner ad view with React Native under the name "TTBannerAdView", creating a new
 * view for each use in JS.
 */
package com.lordafen.wumu.nativeModules.ttad;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;

public class TTBannerAdManager extends SimpleViewManager<TTBannerAdView> {
    public static final String REACT_CLASS = "TTBannerAdView";

    private ReactApplicationContext mCallerContext;

    public TTBannerAdManager(ReactApplicationContext reactContext) {
        mCallerContext = reactContext;
    }

    @Override
    protected TTBannerAdView createViewInstance(ThemedReactContext reactContext) {
        // Each JS element gets its own view, built with the themed context it is rendered in.
        return new TTBannerAdView(reactContext);
    }

    @Override
    public String getName() {
        return REACT_CLASS;
    }

}

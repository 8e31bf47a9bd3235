package com.lordafen.wumu;

import android.app.Application;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.lordafen.wumu.nativeModules.appInfo.AppInfoPackage;
import com.lordafen.wumu.nativeModules.ttad.TTAdModule;

import java.util.Arrays;
import java.util.List;

public class MainApplication extends Application implements ReactApplication {

    private final ReactNativeHost mReactNativeHost = new ReactNativeHost(this) {
        @Override
        protected List<ReactPackage> getPackages() {
            // Only AppInfoPackage is listed for the JavaScript side here.
            return Arrays.<ReactPackage>asList(new AppInfoPackage());
        }
    };

    @Override
    public ReactNativeHost getReactNativeHost() {
        return mReactNativeHost;
    }

    /**
     * Runs once per process, before any activity or service is created.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        // Starts the ads when the privacy policy was agreed on an earlier run; the first agreement
        // starts them through AppInfoModule.agreePrivacy.
        TTAdModule.initAd(this);
    }
}

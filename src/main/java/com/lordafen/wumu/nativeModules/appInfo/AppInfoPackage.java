/*
 * React Native package that creates the app's native modules and one view manager. React calls
 * createNativeModules with the app's context, and that call also publishes the AppInfoModule
 * instance through a static field so other native code can reach it without the bridge.
 */
package com.lordafen.wumu.nativeModules.appInfo;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.lordafen.wumu.nativeModules.dangerPermission.DangerPermissonsModule;
import com.lordafen.wumu.nativeModules.imageMix.ImageMixModule;
import com.lordafen.wumu.nativeModules.live2d.Live2dModule;
import com.lordafen.wumu.nativeModules.realCugan.RealCuganModule;
import com.lordafen.wumu.nativeModules.tank.GhostTankModule;
import com.lordafen.wumu.nativeModules.ttad.TTAdModule;
import com.lordafen.wumu.nativeModules.ttad.TTBannerAdManager;
import com.lordafen.wumu.nativeModules.user.LoginUserModule;
import com.lordafen.wumu.nativeModules.wallpaper.VideoWallPaperModule;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Registers the app's native modules and the banner view manager.
 */
public class AppInfoPackage implements ReactPackage {
    /** The registered AppInfo module; Live2dModule charges coins through it. */
    public static AppInfoModule appInfoModule;

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // Overwritten on each call, so the field always holds the module from the latest context.
        // It is null until React first builds this package.
        appInfoModule = new AppInfoModule(reactContext);
        // The list is fixed-size; registering another module means adding it to this call.
        return Arrays.<NativeModule>asList(appInfoModule,
                new DangerPermissonsModule(reactContext),
                new ImageMixModule(reactContext),
                new Live2dModule(reactContext),
                new RealCuganModule(reactContext),
                new GhostTankModule(reactContext),
                new TTAdModule(reactContext),
                new LoginUserModule(reactContext),
                new VideoWallPaperModule(reactContext));
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        // The banner ad view is the only view manager registered.
        return Collections.<ViewManager>singletonList(new TTBannerAdManager(reactContext));
    }
}

/*
 * Checks that the application's React Native host hands out each named native module and the
 * banner ad view manager, and that the React context reports MainActivity as current only after it
 * starts and resumes. A second test clears the ad SDK's static manager by reflection and marks the
 * privacy policy agreed in default shared preferences. It then reruns the application's onCreate
 * and expects the ad manager to be set and MainActivity to start a splash activity.
 */
package com.lordafen.wumu;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.facebook.react.ReactNativeHost;
import com.lordafen.wumu.nativeModules.appInfo.AppInfoPackage;
import com.lordafen.wumu.nativeModules.ttad.TTBannerAdManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainApplicationTest {
    @Test
    public void registersModulesAndHostsMainActivity() {
        MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
        ReactNativeHost host = app.getReactNativeHost();
        // Each lookup name must equal the module's own getName, so these strings,
        // "DangerPermissons" included, must match the modules' spellings exactly.
        for (String name : new String[]{"AppInfo", "DangerPermissons", "ImageMix", "live2d", "RealCugan",
                "tank", "TTAd", "LoginUser", "VideoWallPaper"}) {
            assertEquals(name, host.getNativeModule(name).getName());
        }
        assertTrue(host.getViewManager("TTBannerAdView") instanceof TTBannerAdManager);
        // The AppInfo package keeps its module in a static field, and the host must hand out that
        // same instance.
        assertSame(host.getNativeModule("AppInfo"), AppInfoPackage.appInfoModule);

        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).create();
        // After create alone the context has no current activity; only start and resume make
        // MainActivity current.
        assertNull(host.getReactContext().getCurrentActivity());
        Activity main = c.start().resume().get();
        assertSame(main, host.getReactContext().getCurrentActivity());
    }

    @Test
    public void laterStartWithPrivacyAgreedSetsUpAdsAndShowsSplash() throws Exception {
        // Clearing the SDK's static manager means the non-null check below can only pass if this
        // onCreate set it up again.
        java.lang.reflect.Field f = TTAdSdk.class.getDeclaredField("sAdManager");
        f.setAccessible(true);
        f.set(null, null);
        MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
        // commit writes synchronously, so onCreate reads the agreed flag.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("AGREE_PRIVACY_KEY", true).commit();
        app.onCreate();
        assertNotNull(TTAdSdk.getAdManager());
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent splash = shadowOf(main).getNextStartedActivity();
        assertTrue(splash.getComponent().getClassName().endsWith("SplashActivity"));
    }
}

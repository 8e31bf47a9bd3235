/*
 * Runs the ad module through its lifecycle in one test. Before privacy is agreed, requests reject.
 * After AppInfoModule agrees, the ads are set up: splash opens alternate between the two stored
 * slots, and reward and full-screen requests resolve true. A banner view adds its ad when attached
 * and shows nothing if it is removed while the ad renders. Static fields in the SDK and in
 * TTAdModule are cleared by reflection first, so that earlier tests cannot leave ads set up. The
 * second test checks that a reused reward-ad manager answers the callback from each loadAd call.
 */
package com.lordafen.wumu.nativeModules.ttad;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.uimanager.ThemedReactContext;
import com.lordafen.wumu.MainActivity;
import com.lordafen.wumu.TestPromise;
import com.lordafen.wumu.ad.ad.TTAd;
import com.lordafen.wumu.ad.base.AdCallback;
import com.lordafen.wumu.ad.config.WumuAdConfig;
import com.lordafen.wumu.ad.utils.GDTRewardAdManager;
import com.lordafen.wumu.ad.utils.RewardData;
import com.lordafen.wumu.nativeModules.appInfo.AppInfoModule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TTAdModuleTest {
    /**
     * Sets a static field to null; the name must match the declared field exactly, or
     * getDeclaredField throws NoSuchFieldException.
     */
    private static void reset(Class<?> cls, String field) throws Exception {
        java.lang.reflect.Field f = cls.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, null);
    }

    private static void idle() {
        // Runs every task posted to the main looper, which is where the ad callbacks and promise
        // settlements arrive.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void refusesBeforePrivacyThenRotatesSplashAndPaysRewards() throws Exception {
        reset(TTAdSdk.class, "sAdManager");
        reset(TTAdModule.class, "sp");
        // sp is rebuilt from the application right after being cleared, before the module is
        // looked up.
        TTAdModule.initSp(RuntimeEnvironment.getApplication());
        ReactNativeHost host = ((ReactApplication) RuntimeEnvironment.getApplication()).getReactNativeHost();
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TTAdModule ad = (TTAdModule) host.getNativeModule("TTAd");
        assertEquals("TTAd", ad.getName());

        // Ads not set up: the SDK has no manager, or it has one but privacy is not agreed.
        TestPromise p = new TestPromise();
        // With no ad manager, the reward request rejects at once with code "-1".
        ad.openVideoAd(1, "r", 1, p);
        assertEquals("-1", p.code);
        assertTrue(p.error.getMessage().contains("未同意隐私政策"));
        // After init the SDK has a manager, but privacy is still not agreed.
        new TTAd().init(main, new WumuAdConfig());
        p = new TestPromise();
        ad.openIntertitialFullAd(1, "f", 1, p);
        // This rejection arrives only once the looper runs, and no activity is started.
        idle();
        assertEquals("未同意隐私政策，广告未初始化", p.error.getMessage());
        assertNull(shadowOf(main).getNextStartedActivity());

        // Agreeing sets up the ads and opens the splash; the stored slots alternate.
        ad.setSplashSoltIds("1/a,2/b");
        TestPromise agreed = new TestPromise();
        ((AppInfoModule) host.getNativeModule("AppInfo")).agreePrivacy(agreed);
        assertEquals(true, agreed.value);
        TTAdModule.openSplash(main);
        TTAdModule.openSplash(main);
        List<String> opened = new ArrayList<>();
        // Three starts are read although openSplash is called twice, because agreeing already
        // opened one splash.
        for (int i = 0; i < 3; i++) {
            Intent intent = shadowOf(main).getNextStartedActivity();
            opened.add(intent.getComponent().getShortClassName() + ":" + intent.getStringExtra("splash_rit"));
        }
        List<String> both = Arrays.asList(".ad.activity.CSJSplashActivity:a", ".ad.activity.GDTSplashActivity:b");
        // Either slot may come first, so only membership is checked; alternation then requires the
        // second start to differ and the third to repeat the first.
        assertTrue(opened.toString(), both.contains(opened.get(0)) && both.contains(opened.get(1)));
        assertNotEquals(opened.get(0), opened.get(1));
        assertEquals(opened.get(0), opened.get(2));

        // Reward (both networks) and full-screen results.
        TestPromise csj = new TestPromise(), gdt = new TestPromise(), full = new TestPromise();
        // Network 1 is used with slot r and network 2 with slot g; all three promises resolve true
        // only after the looper runs.
        ad.openVideoAd(7, "r", 1, csj);
        ad.openVideoAd(7, "g", 2, gdt);
        ad.openIntertitialFullAd(7, "f", 1, full);
        idle();
        assertEquals(true, csj.value);
        assertEquals(true, gdt.value);
        assertEquals(true, full.value);

        // Banner view: placeholder ad added once attached.
        TTBannerAdManager manager = (TTBannerAdManager) host.getViewManager("TTBannerAdView");
        TTBannerAdView banner = manager.createView(new ThemedReactContext(host.getReactContext(), main));
        ((ViewGroup) main.findViewById(android.R.id.content)).addView(banner);
        idle();
        // Once attached and idled, the banner holds exactly one child view, the ad.
        assertEquals(1, banner.getChildCount());

        // closed while its ad renders: the loaded ad is released and shows nothing
        TTBannerAdView closed = manager.createView(new ThemedReactContext(host.getReactContext(), main));
        ((ViewGroup) main.findViewById(android.R.id.content)).addView(closed);
        while (ReflectionHelpers.getField(closed, "mTTAd") == null) shadowOf(Looper.getMainLooper()).runOneTask();
        ((ViewGroup) main.findViewById(android.R.id.content)).removeView(closed);
        idle();
        // The removed banner gets no child from the late render.
        assertEquals(0, closed.getChildCount());
    }

    @Test
    public void reusedGdtRewardAdAnswersItsLatestCaller() {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // One manager serves both loads, so the second callback must replace the first.
        GDTRewardAdManager manager = new GDTRewardAdManager(main);
        List<String> heard = new ArrayList<>();
        for (String caller : new String[]{"first", "second"}) {
            manager.loadAd("g", new AdCallback<RewardData>() {
                public void onSuccess(RewardData data) { heard.add(caller); }
                public void onError(String msg) { heard.add(caller + ":" + msg); }
            });
            idle();
        }
        // Each caller is answered once, in order, with success and no error entry.
        assertEquals(Arrays.asList("first", "second"), heard);
    }
}

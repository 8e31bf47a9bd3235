/*
 * Exercises the AppInfo native module taken from the app's host. It stores the member flag, coin
 * count and dark mode, and reports package info and constants. It also emits a cost event when
 * coins are spent and acts on the first privacy agreement. Results are read from TestPromise,
 * which records the value the module resolved with, and emitted events are read from Robolectric's
 * log under the "RCTDeviceEventEmitter" tag.
 */
package com.lordafen.wumu.nativeModules.appInfo;

import static com.lordafen.wumu.TestPromise.module;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.facebook.react.bridge.ReadableMap;
import com.lordafen.wumu.MainActivity;
import com.lordafen.wumu.TestPromise;
import com.lordafen.wumu.ad.WumuAdSdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppInfoModuleTest {
    final AppInfoModule m = module("AppInfo");

    @Test
    public void keepsMemberFlagCoinsInfoAndDarkMode() throws Exception {
        TestPromise p = new TestPromise();
        m.getIsVip(p);
        // The member flag starts out false.
        assertEquals(false, p.value);
        m.setIsVip(true, new TestPromise());
        // The same promise is reused, so its value is simply overwritten by the second read.
        m.getIsVip(p);
        assertEquals(true, p.value);

        p = new TestPromise();
        m.setCoin(300, p);
        assertEquals("setCoin must resolve", true, p.value);
        assertEquals(300, m.getCoinNum());

        m.getInfo(p);
        ReadableMap info = (ReadableMap) p.value;
        assertEquals("com.lordafen.wumu", info.getString("packageName"));
        assertEquals("1.0", info.getString("version"));

        // IS_DARK is read from a new constants map after setDarkMode, so later calls to
        // getConstants reflect the change.
        assertEquals(false, m.getConstants().get("IS_DARK"));
        m.setDarkMode(true, new TestPromise());
        assertEquals(true, m.getConstants().get("IS_DARK"));
        assertEquals("COST_WUMU_COIN", m.getConstants().get("COST_EVENT_NAME"));
    }

    @Test
    public void costCoinEmitsEventAndTellsIfBalanceHolds() {
        m.setCoin(10, new TestPromise());
        // With 10 coins, a cost of 0 returns false and emits nothing, which is why only two events
        // are logged below.
        assertFalse(m.costCoin(0, 1));
        // A cost of 30 returns true and emits an event with type 1, the value IMPORT_LIVE2D
        // carries according to the first log line.
        assertTrue(m.costCoin(30, CostIconConstant.IMPORT_LIVE2D));
        m.setCoin(-20, new TestPromise());
        // With the balance set to -20, a cost of 5 returns false but still emits its event.
        assertFalse(m.costCoin(5, 2));
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("RCTDeviceEventEmitter");
        assertEquals(2, logs.size());
        assertEquals("COST_WUMU_COIN {cost=30, type=1}", logs.get(0).msg);
        assertEquals("COST_WUMU_COIN {cost=5, type=2}", logs.get(1).msg);
    }

    @Test
    public void agreePrivacyOnceSetsUpAdsAndOpensSplash() throws Exception {
        // Both ad handles are cleared so the first agreement below has to create them.
        WumuAdSdk.ttAd = null;
        Field f = TTAdSdk.class.getDeclaredField("sAdManager");
        f.setAccessible(true);
        f.set(null, null);
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Before any agreement MainActivity starts nothing.
        assertNull(shadowOf(a).getNextStartedActivity());

        TestPromise p = new TestPromise();
        m.agreePrivacy(p);
        assertEquals(true, p.value);
        assertTrue(AppInfoModule.isAgreePrivacy(a));
        assertNotNull(WumuAdSdk.ttAd);
        assertNotNull(TTAdSdk.getAdManager());
        assertTrue(shadowOf(a).getNextStartedActivity().getComponent().getClassName().endsWith("SplashActivity"));

        // A second agreement still resolves true but creates no ad handle and starts no splash.
        WumuAdSdk.ttAd = null;
        p = new TestPromise();
        m.agreePrivacy(p);
        assertEquals(true, p.value);
        assertNull(WumuAdSdk.ttAd);
        assertNull(shadowOf(a).getNextStartedActivity());
    }
}

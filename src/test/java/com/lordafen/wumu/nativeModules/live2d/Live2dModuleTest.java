/*
 * Exercises the live2d native module. openPage starts the preview activity. chooseModel goes
 * through a list dialog and the history activity to a map result. The coin checks in WumuLive2d
 * use the coins set through AppInfoModule and the unit price and import limit set through
 * Live2dModule. Emitted events are observed as log lines tagged RCTDeviceEventEmitter.
 */
package com.lordafen.wumu.nativeModules.live2d;

import static com.lordafen.wumu.TestPromise.module;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.afollestad.materialdialogs.MaterialDialog;
import com.facebook.react.bridge.ReadableMap;
import com.lordafen.livewallpaper.WumuLive2d;
import com.lordafen.livewallpaper.pages.HistoryActivity;
import com.lordafen.livewallpaper.pages.Live2dMainActivity;
import com.lordafen.livewallpaper.util.Live2dUtil;
import com.lordafen.wumu.MainActivity;
import com.lordafen.wumu.TestPromise;
import com.lordafen.wumu.nativeModules.appInfo.AppInfoModule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class Live2dModuleTest {

    @Test
    public void openPageStartsPreview() {
        Live2dModule m = module("live2d");
        m.openPage();
        // The preview is started from the application context, so its intent is read from the
        // application's shadow.
        Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Live2dMainActivity.class.getName(), i.getComponent().getClassName());
    }

    @Test
    public void chooseModelResolvesFromHistoryResult() {
        // A live activity is needed because the history page is started for a result on it.
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        Live2dModule m = module("live2d");
        TestPromise p = new TestPromise();
        m.chooseModel(p);
        MaterialDialog d = (MaterialDialog) ShadowDialog.getLatestDialog();
        // Idling the main looper lets the dialog lay out its list, so that row 1 exists to be
        // clicked.
        shadowOf(Looper.getMainLooper()).idle();
        // Row 1 is the option that leads to the history page in choose mode.
        d.getRecyclerView().getChildAt(1).performClick();

        ShadowActivity.IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(HistoryActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(HistoryActivity.CHOOSEMODE, started.intent.getStringExtra("mode"));
        assertEquals(Live2dUtil.ChooseImportModelCode, started.requestCode);
        // A model result carries type FINISHTYPEMODEL and the model path; the module answers with
        // model set to that path and bkimg empty.
        shadowOf(a).receiveResult(started.intent, Activity.RESULT_OK,
                new Intent().putExtra("type", (int) HistoryActivity.FINISHTYPEMODEL).putExtra("data", "/m/a.wmd"));
        ReadableMap r = (ReadableMap) p.value;
        assertEquals("/m/a.wmd", r.getString("model"));
        assertEquals("", r.getString("bkimg"));
    }

    @Test
    public void coinCheckerCapsAndPricesImports() {
        AppInfoModule info = module("AppInfo");
        Live2dModule m = module("live2d");
        m.init();
        // From here on the balance is 1000 coins.
        info.setCoin(1000, new TestPromise());
        // At the default price, 3 imports cost 300, which is 100 each.
        assertEquals(300, WumuLive2d.willCost(3));
        // 70 imports cost 5000 rather than 7000, so the count is capped at 50 imports at the
        // default price of 100.
        assertEquals(5000, WumuLive2d.willCost(70));
        // 1000 - 300 = 700 coins would be left.
        assertEquals(700, WumuLive2d.checkImportEnable(3));
        // 1000 - 5000 = -4000; a negative result means the balance does not cover the cost.
        assertEquals(-4000, WumuLive2d.checkImportEnable(70));
        m.setUnitPrice(10);
        m.setMaxImportLimit(5);
        // With a price of 10 and a limit of 5, 70 imports are capped to 5, giving 50.
        assertEquals(50, WumuLive2d.willCost(70));
        // 3 imports cost 30, so 1000 - 30 = 970.
        assertEquals(970, WumuLive2d.checkImportEnable(3));
        // doCost(9) charges the capped 5 * 10 = 50 and emits a COST_WUMU_COIN event with that
        // cost.
        assertEquals(50, WumuLive2d.doCost(9));
        assertEquals("COST_WUMU_COIN {cost=50, type=1}", ShadowLog.getLogsForTag("RCTDeviceEventEmitter").get(0).msg);
        // The VIP flag is false until it is set through AppInfoModule.
        assertFalse(WumuLive2d.isVip());
        info.setIsVip(true, new TestPromise());
        assertTrue(WumuLive2d.isVip());
    }
}

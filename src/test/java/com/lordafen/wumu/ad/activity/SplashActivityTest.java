/*
 * Runs the same checks against two splash activities, one per ad network. open() writes the
 * privacy agreement and the member flag to default preferences, initialises ads through the ad
 * module, builds the activity and drains the main looper. For a member, the content area may only
 * hold VideoView children, and the page must close by itself at least 2 s after the check began
 * and within 8 s. For a non-member it holds exactly one child that is not a video, and clicking
 * that child closes the page.
 */
package com.lordafen.wumu.ad.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.widget.VideoView;

import com.lordafen.wumu.R;
import com.lordafen.wumu.nativeModules.ttad.TTAdModule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    private static Activity open(Class<? extends Activity> cls, boolean vip) {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("AGREE_PRIVACY_KEY", true).putBoolean("VIP_KEY", vip).commit();
        TTAdModule.initAd(RuntimeEnvironment.getApplication());
        Activity a = Robolectric.buildActivity(cls).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    private static void check(Class<? extends Activity> cls) throws InterruptedException {
        // Member: no ad, only the bundled video, closed after 2 s.
        long t0 = System.currentTimeMillis();
        Activity a = open(cls, true);
        ViewGroup content = a.findViewById(R.id.main_content);
        // Each round sleeps 50 ms of real time and drains the looper so delayed work can run,
        // rechecking that every child is a VideoView.
        while (!a.isFinishing() && System.currentTimeMillis() < t0 + 8000) {
            for (int i = 0; i < content.getChildCount(); i++) {
                assertTrue(content.getChildAt(i) instanceof VideoView);
            }
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(a.isFinishing());
        assertTrue(System.currentTimeMillis() - t0 >= 2000);

        // Non-member: the ad replaces the video; closing it closes the page.
        a = open(cls, false);
        content = a.findViewById(R.id.main_content);
        // The ad view replaces the video, leaving a single non-video child.
        assertEquals(1, content.getChildCount());
        assertFalse(content.getChildAt(0) instanceof VideoView);
        assertFalse(a.isFinishing());
        content.getChildAt(0).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void csjSplash() throws InterruptedException {
        check(CSJSplashActivity.class);
    }

    @Test
    public void gdtSplash() throws InterruptedException {
        check(GDTSplashActivity.class);
    }
}

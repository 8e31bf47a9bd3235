/*
 * Checks the VideoWallPaper native module taken from the app's React Native host. Each timing and
 * video setting written through a setter is read back through its promise getter. Setting a video
 * or timing wallpaper stores the path in the matching setup singleton and opens the system
 * live-wallpaper chooser for the right service. call adapts a promise-style method and returns
 * what it resolved with.
 */
package com.lordafen.wumu.nativeModules.wallpaper;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;

import com.facebook.react.ReactApplication;
import com.facebook.react.bridge.Promise;
import com.lordafen.wumu.TestPromise;
import com.jalsano.timingwallpaper.TimerWallpaperSetup;
import com.jalsano.timingwallpaper.TimingWallpaperService;
import com.lordafen.videowallpaper.GLWallpaperService;
import com.lordafen.videowallpaper.VideoWallpaperSetup;
import com.lordafen.wumu.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.Consumer;

@RunWith(RobolectricTestRunner.class)
public class VideoWallPaperModuleTest {
    private final VideoWallPaperModule module = (VideoWallPaperModule) ((ReactApplication) RuntimeEnvironment
            .getApplication()).getReactNativeHost().getNativeModule("VideoWallPaper");

    /**
     * The value is read right after the call returns, so this works only for methods that settle
     * synchronously; a rejected or still pending call yields whatever value the promise holds,
     * untouched by a resolve.
     */
    private static Object call(Consumer<Promise> method) {
        TestPromise p = new TestPromise();
        method.accept(p);
        return p.value;
    }

    @Test
    public void settingsRoundTrip() {
        assertEquals("VideoWallPaper", module.getName());
        // Two passes use different values (flags off, then on, with numbers shifted by one), so a
        // getter returning a default or a constant cannot pass both.
        for (int i = 0; i < 2; i++) {
            boolean on = i == 1;
            module.setTimingWallpaperInterval(30 + i);
            module.setTimingRandom(on);
            module.setTimingSensorOpen(on);
            module.setTimingSensorLevel(70 + i);
            module.setVideoTimer(15 + i);
            module.setVideoChangeType(i);
            module.setAllowSlide(on);
            module.setVideoVoice(on);
            module.setActiveTimingWallpaper(4 + i);
            // The active timing wallpaper index is read straight from the TimerWallpaperSetup
            // singleton rather than through a getter.
            assertEquals(4 + i, TimerWallpaperSetup.Instance().getTimerIndex());
            assertEquals(30 + i, call(module::getTimingInterval));
            assertEquals(on, call(module::getTimingRandom));
            assertEquals(on, call(module::getTimingSensorOpen));
            assertEquals(70 + i, call(module::getTimingSensorLevel));
            assertEquals(15 + i, call(module::getVideoTimer));
            assertEquals(i, call(module::getVideoChangeType));
            assertEquals(on, call(module::getAllowSlide));
            assertEquals(on, call(module::getVideoVoice));
        }
    }

    @Test
    public void setWallpapersResolveFalseAndOpenChooser() {
        // A live activity is needed to receive the chooser intent.
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The promise resolves false, and the path is stored in VideoWallpaperSetup.
        assertEquals(false, call(p -> module.setWallPaper("/sdcard/v.mp4", p)));
        assertEquals("/sdcard/v.mp4", VideoWallpaperSetup.Instance().getVideoPath());
        assertChooser(activity, GLWallpaperService.class);
        assertEquals(false, call(module::getIsOpenVideoWallpaper));

        assertEquals(false, call(p -> module.setTimingWallpaper("/sdcard/pics", 2, p)));
        assertEquals("/sdcard/pics", TimerWallpaperSetup.Instance().getTimerPath());
        // The index passed to setTimingWallpaper is stored as the timer index.
        assertEquals(2, TimerWallpaperSetup.Instance().getTimerIndex());
        assertChooser(activity, TimingWallpaperService.class);
        assertEquals(false, call(module::getIsOpenTimingWallpaper));
    }

    private static void assertChooser(Activity activity, Class<?> service) {
        // Each call consumes one started intent, so assertChooser must follow its set call in
        // order.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, intent.getAction());
        // The extra names the given wallpaper service inside this app's own package.
        assertEquals(new ComponentName(activity, service),
                intent.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));
    }
}

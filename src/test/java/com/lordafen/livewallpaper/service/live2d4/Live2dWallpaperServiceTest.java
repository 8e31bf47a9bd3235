/*
 * Checks a live wallpaper service whose engine, once created, sets the service as the native
 * layer's context and keeps its own settings manager in step with values saved through another
 * manager. The test saves through a second manager and runs the main looper, then reads the values
 * from the engine's manager. It then checks the chooser intent started by the static setter and
 * the current-wallpaper query. After the engine is destroyed, a later save must leave the engine's
 * copy unchanged.
 */
package com.lordafen.livewallpaper.service.live2d4;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.lordafen.livewallpaper.core.NativeLive2d;
import com.lordafen.livewallpaper.service.Live2dSetupManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class Live2dWallpaperServiceTest {

    @Test
    public void engineDrivesNativeAndFollowsSettingsUntilDestroyed() {
        Application app = RuntimeEnvironment.getApplication();
        Live2dWallpaperService service = Robolectric.setupService(Live2dWallpaperService.class);
        Live2dWallpaperService.MyEngine engine = (Live2dWallpaperService.MyEngine) service.onCreateEngine();
        // The engine wires itself up in onCreate, so the native context and the engine's manager
        // field are only read after this call.
        engine.onCreate(null);
        assertSame(service, NativeLive2d.getContext());
        Live2dSetupManager mine = engine.live2dSetupManager;

        // the app's settings page writes through its own manager
        Live2dSetupManager writer = new Live2dSetupManager(app, null);
        writer.saveLive2dFps(24);
        writer.saveLive2dModelPath("/sdcard/other.wmd");
        // Change notifications are delivered through the main looper, so the saved values only
        // reach the engine's manager once it is idled.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(24, mine.live2dFps);
        assertEquals("/sdcard/other.wmd", mine.live2dModelPath);

        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        // The helper is expected to return 0 and to start, from the passed activity, the live
        // wallpaper chooser naming this service as the component to preview.
        assertEquals(0, Live2dWallpaperService.setLive2dWallpaper(page));
        Intent chooser = shadowOf(page).getNextStartedActivity();
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, chooser.getAction());
        assertEquals(new ComponentName(app, Live2dWallpaperService.class),
                chooser.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));
        // Nothing in the test makes this service the active wallpaper, so it must not be reported
        // as current.
        assertFalse(Live2dWallpaperService.getIsCurrentWallpaper(app));

        // Once destroyed, the engine must stop following changes: 50 is saved and delivered, yet
        // the engine's manager still holds 24.
        engine.onDestroy();
        writer.saveLive2dFps(50);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(24, mine.live2dFps);
    }
}

/*
 * Robolectric tests for TimingWallpaperService, which shows the images of a saved folder one at a
 * time. Settings are written through the TimerWallpaperSetup singleton, and the main looper is
 * idled so the running service picks them up. Images are read with
 * NativeImageDrawer.LoadRandomImage; because folder() writes each file's name as its content, the
 * bytes returned are the file name. The tests cover order and wrap-around, random mode, settings
 * changed while running, sensor registration tied to visibility, and the live wallpaper chooser.
 */
package com.jalsano.timingwallpaper;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSensor;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class TimingWallpaperServiceTest {
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * A singleton shared by the test and the engine, so values saved here reach the running
     * service.
     */
    private final TimerWallpaperSetup setup = TimerWallpaperSetup.Instance();
    private WallpaperService.Engine engine;

    /**
     * Writes each name as that file's content and returns the folder path. Calling it again with
     * the same name adds to the folder left by earlier calls in the same test.
     */
    private String folder(String name, String... images) throws Exception {
        File dir = new File(app.getCacheDir(), name);
        dir.mkdirs();
        for (String n : images) {
            try (FileOutputStream out = new FileOutputStream(new File(dir, n))) {
                out.write(n.getBytes());
            }
        }
        return dir.getPath();
    }

    /**
     * Saves all four settings, then idles so they are delivered before the engine exists. The
     * engine is then taken through create, surface creation and becoming visible, which is the
     * state the tests expect before reading images.
     */
    private WallpaperService.Engine start(String dir, int index, boolean random, boolean sensor) {
        setup.init(app);
        setup.saveTimerDirPath(dir);
        setup.saveTimerIndex(index);
        setup.saveIsRandom(random);
        setup.saveSensorOpen(sensor);
        // Lets posted setting-change callbacks run before the service starts.
        idle();
        engine = Robolectric.setupService(TimingWallpaperService.class).onCreateEngine();
        engine.onCreate(null);
        engine.onSurfaceCreated(engine.getSurfaceHolder());
        engine.onVisibilityChanged(true);
        return engine;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns the file name of the next image, or null when the engine has nothing new to give.
     */
    private static String next() {
        byte[] b = NativeImageDrawer.LoadRandomImage();
        return b == null ? null : new String(b);
    }

    @After
    public void tearDown() {
        if (engine != null) {
            engine.onDestroy();
        }
    }

    @Test
    public void showsFolderImagesInTurnFromSavedIndexAndWraps() throws Exception {
        // Index 1 starts at b.jpg; after c.webp the order wraps to a.png. d.txt never comes up, so
        // files that are not images are skipped.
        start(folder("imgs", "a.png", "b.jpg", "c.webp", "d.txt"), 1, false, false);
        assertEquals("b.jpg", next());
        assertEquals("c.webp", next());
        assertEquals("a.png", next());
        assertEquals("b.jpg", next());
    }

    @Test
    public void changesSavedInAppReachRunningEngine() throws Exception {
        String three = folder("imgs", "a.png", "b.png", "c.png");
        start(three, 0, false, false);
        assertEquals("a.png", next());

        // In random mode, the 40 draws never repeat the previous image and still reach all three.
        setup.saveIsRandom(true);
        idle();
        String prev = next();
        java.util.Set<String> seen = new java.util.HashSet<>();
        for (int i = 0; i < 40; i++) {
            String cur = next();
            assertNotEquals(prev, cur);
            seen.add(prev = cur);
        }
        assertEquals(3, seen.size());

        // Saving an index while running jumps straight to it: 2 is c.png.
        setup.saveTimerIndex(2);
        idle();
        assertEquals("c.png", next());

        // a stale index wraps; a single image is loaded once and then kept
        setup.saveTimerDirPath(folder("one", "x.png"));
        idle();
        assertEquals("x.png", next());
        // With one image, the second call returns null.
        assertNull(next());
    }

    @Test
    public void sensorListensOnlyWhenOnAndVisible() throws Exception {
        SensorManager sm = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        // Without an accelerometer there is nothing to register for.
        shadowOf(sm).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        start(folder("imgs", "a.png"), 0, false, true);
        assertTrue(shadowOf(sm).hasListener((android.hardware.SensorEventListener) engine));
        engine.onVisibilityChanged(false);
        assertFalse(shadowOf(sm).hasListener((android.hardware.SensorEventListener) engine));
        engine.onVisibilityChanged(true);
        assertTrue(shadowOf(sm).hasListener((android.hardware.SensorEventListener) engine));
        // Turning the setting off while visible unregisters the listener once the change is
        // delivered.
        setup.saveSensorOpen(false);
        idle();
        assertFalse(shadowOf(sm).hasListener((android.hardware.SensorEventListener) engine));
    }

    @Test
    public void setWallpaperDirPathOpensChooserUnlessCurrent() throws Exception {
        setup.init(app);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The service is not the current wallpaper, so the call saves the path and index, opens
        // the chooser with this service preselected, and returns false.
        assertFalse(TimingWallpaperService.setWallpaperDirPath(activity, "/sdcard/pics", 3));
        assertEquals("/sdcard/pics", setup.getTimerPath());
        assertEquals(3, setup.getTimerIndex());
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, intent.getAction());
        assertEquals(new ComponentName(activity, TimingWallpaperService.class),
                intent.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));

        // After the shadow accepts the service as the current wallpaper component, the same call
        // returns true and starts nothing.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.SET_WALLPAPER_COMPONENT");
        WallpaperManager.getInstance(app).setWallpaperComponent(new ComponentName(app, TimingWallpaperService.class));
        assertTrue(TimingWallpaperService.setWallpaperDirPath(activity, "/sdcard/pics", 0));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}

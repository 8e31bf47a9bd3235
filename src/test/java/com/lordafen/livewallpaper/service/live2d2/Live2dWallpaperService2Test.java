/*
 * Robolectric test that runs Live2dWallpaperService2's engine end to end. It builds an old-format
 * model with two textures and a tap motion, packs it, and saves the package and a background
 * through Live2dSetupManager. It then calls the engine callbacks in the order Android uses for a
 * wallpaper. Drawing happens on the render thread, so renderer fields are polled with waitFor
 * rather than read once.
 */
package com.lordafen.livewallpaper.service.live2d2;

import static com.lordafen.livewallpaper.pages.HistoryActivityTest.waitFor;
import static org.junit.Assert.*;

import android.app.Application;
import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.WindowManager;

import com.lordafen.livewallpaper.service.Live2dSetupManager;
import com.lordafen.livewallpaper.util.Live2dUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;

import jp.live2d.ALive2DModel;
import jp.live2d.android.Live2DModelAndroid;

@RunWith(RobolectricTestRunner.class)
public class Live2dWallpaperService2Test {

    static void write(File f, byte[] b) throws Exception {
        f.getParentFile().mkdirs();
        try (FileOutputStream o = new FileOutputStream(f)) { o.write(b); }
    }

    /**
     * True while any live thread is named exactly GLThread. It is used to check that destroy ends
     * rendering.
     */
    static boolean renderThreadAlive() {
        return Thread.getAllStackTraces().keySet().stream().anyMatch(t -> t.getName().equals("GLThread") && t.isAlive());
    }

    @Test
    public void drawsSavedOldModelFollowsDragAndTapStartsMotion() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File dir = new File(app.getExternalFilesDir("src"), "shizuku");
        write(new File(dir, "m.moc"), new byte[]{1, 2});
        write(new File(dir, "t0.png"), new byte[]{3});
        write(new File(dir, "t1.png"), new byte[]{4});
        // A 30 fps motion with 91 values for PARAM_ANGLE_Z, about three seconds long. This is why
        // it has not finished right after the tap.
        StringBuilder mtn = new StringBuilder("$fps=30\nPARAM_ANGLE_Z=0");
        for (int i = 0; i < 90; i++) mtn.append(",1");
        write(new File(dir, "tap.mtn"), mtn.toString().getBytes());
        File json = new File(dir, "shizuku.model.json");
        write(json, ("{\"model\":\"m.moc\",\"textures\":[\"t0.png\",\"t1.png\"],"
                + "\"motions\":{\"tap\":[{\"file\":\"tap.mtn\"}]}}").getBytes());
        String pkg = Live2dUtil.packageLive2dModel(json.getPath(), app);
        // Packing the old json layout gives a .wm2d package.
        assertTrue(pkg.endsWith(".wm2d"));
        File bk = new File(app.getExternalFilesDir("bk"), "bk.png");
        Bitmap bmp = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        try (FileOutputStream o = new FileOutputStream(bk)) { bmp.compress(Bitmap.CompressFormat.PNG, 100, o); }
        // A separate manager saves the package and background paths, so they are stored before the
        // engine starts.
        Live2dSetupManager setup = new Live2dSetupManager(app, null);
        setup.saveLive2dModelPath(pkg);
        setup.saveLive2dBkPath(bk.getPath());

        // driven as Android drives a wallpaper engine
        Live2dWallpaperService2 service = Robolectric.setupService(Live2dWallpaperService2.class);
        Live2dWallpaperService2.MyEngine engine = (Live2dWallpaperService2.MyEngine) service.onCreateEngine();
        engine.onCreate(null);
        // The window flags are read by reflection. FLAG_NOT_TOUCHABLE must be clear, or the
        // engine's onTouchEvent would get nothing.
        int flags = ReflectionHelpers.getField(engine, "mWindowFlags");
        assertEquals("the engine asks for touches", 0, flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        engine.onSurfaceCreated(null);
        engine.onSurfaceChanged(null, 0, 1080, 1920);
        engine.onVisibilityChanged(true);
        Live2DRenderer r = engine.renderer;
        // Waits until the render thread has seen the 1080 px width and loaded the model.
        waitFor(() -> r.glWidth == 1080 && r.live2DModel.getLive2DModel() != null);
        ALive2DModel model = r.live2DModel.getLive2DModel();
        // The value 2 matches the two textures listed in the json.
        assertEquals(2, ((Live2DModelAndroid) model).generateModelTextureNo());
        assertTrue(r.live2DModel.getMainMotionManager().isFinished());

        // drag to the top right corner: the head turns towards it over the frames drawn
        engine.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 1080, 0, 0));
        waitFor(() -> model.getParamFloat("PARAM_ANGLE_X") > 20 && model.getParamFloat("PARAM_ANGLE_Y") > 20);

        // hidden: no frame follows a drag to the other corner, until it is visible again
        engine.onVisibilityChanged(false);
        engine.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 0, 1920, 0));
        // The 200 ms pause gives time for frames. An unchanged angle after it shows that no frame
        // ran while hidden.
        Thread.sleep(200);
        assertTrue(model.getParamFloat("PARAM_ANGLE_X") > 20);
        engine.onVisibilityChanged(true);
        // Once visible again, the earlier drag to the bottom left turns the head the other way.
        waitFor(() -> model.getParamFloat("PARAM_ANGLE_X") < -20);

        // a quick tap starts a (non-idle) motion
        engine.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 500, 500, 0));
        engine.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 500, 500, 0));
        // DOWN and UP at one point with zero time between them count as a tap. The motion is
        // running as soon as UP returns, with no wait.
        assertFalse(r.live2DModel.getMainMotionManager().isFinished());

        // the background is loaded again for a new GL context, and for a new background path
        Object bg = ReflectionHelpers.getField(r, "bg");
        assertNotNull(bg);
        engine.onSurfaceCreated(null);
        waitFor(() -> ReflectionHelpers.getField(r, "bg") != null && ReflectionHelpers.getField(r, "bg") != bg);
        Object bg2 = ReflectionHelpers.getField(r, "bg");
        File bk2 = new File(bk.getParent(), "bk2.png");
        try (FileOutputStream o = new FileOutputStream(bk2)) { bmp.compress(Bitmap.CompressFormat.PNG, 100, o); }
        // Same package, new background path: this alone must cause another background load.
        r.sourceChange(pkg, bk2.getPath());
        waitFor(() -> ReflectionHelpers.getField(r, "bg") != bg2);

        assertTrue(renderThreadAlive());
        // onDestroy stops the render thread and clears the engine's renderer.
        engine.onDestroy();
        assertFalse("destroy ends the render thread", renderThreadAlive());
        assertNull(engine.renderer);
    }
}

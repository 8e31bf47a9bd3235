package com.lordafen.livewallpaper.service.live2d2;

import static org.junit.Assert.*;

import android.app.Application;
import android.graphics.Bitmap;
import android.view.MotionEvent;

import com.lordafen.livewallpaper.service.Live2dSetupManager;
import com.lordafen.livewallpaper.util.Live2dUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Proxy;

import javax.microedition.khronos.opengles.GL10;

import jp.live2d.ALive2DModel;

@RunWith(RobolectricTestRunner.class)
public class Live2dWallpaperService2Test {

    static void write(File f, byte[] b) throws Exception {
        f.getParentFile().mkdirs();
        try (FileOutputStream o = new FileOutputStream(f)) { o.write(b); }
    }

    @Test
    public void drawsSavedOldModelFollowsDragAndTapStartsMotion() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File dir = new File(app.getExternalFilesDir("src"), "shizuku");
        write(new File(dir, "m.moc"), new byte[]{1, 2});
        write(new File(dir, "t.png"), new byte[]{3});
        StringBuilder mtn = new StringBuilder("$fps=30\nPARAM_ANGLE_Z=0");
        for (int i = 0; i < 90; i++) mtn.append(",1");
        write(new File(dir, "tap.mtn"), mtn.toString().getBytes());
        File json = new File(dir, "shizuku.model.json");
        write(json, "{\"model\":\"m.moc\",\"textures\":[\"t.png\"],\"motions\":{\"tap\":[{\"file\":\"tap.mtn\"}]}}".getBytes());
        String pkg = Live2dUtil.packageLive2dModel(json.getPath(), app);
        assertTrue(pkg.endsWith(".wm2d"));
        File bk = new File(app.getExternalFilesDir("bk"), "bk.png");
        Bitmap bmp = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        try (FileOutputStream o = new FileOutputStream(bk)) { bmp.compress(Bitmap.CompressFormat.PNG, 100, o); }
        Live2dSetupManager setup = new Live2dSetupManager(app, null);
        setup.saveLive2dModelPath(pkg);
        setup.saveLive2dBkPath(bk.getPath());

        Live2dWallpaperService2 service = Robolectric.setupService(Live2dWallpaperService2.class);
        Live2dWallpaperService2.MyEngine engine = (Live2dWallpaperService2.MyEngine) service.onCreateEngine();
        engine.onCreate(null);
        Live2DRenderer r = engine.renderer;
        GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[]{GL10.class},
                (p, m, a) -> m.getReturnType() == int.class ? 0 : null);
        r.onSurfaceCreated(gl, null);
        r.onSurfaceChanged(gl, 1000, 2000);
        r.onDrawFrame(gl);
        ALive2DModel model = r.live2DModel.getLive2DModel();
        assertNotNull("model loaded from the package", model);
        assertEquals(0f, model.getParamFloat("PARAM_ANGLE_X"), 0f);
        assertTrue(r.live2DModel.getMainMotionManager().isFinished());

        // drag to the top right corner: the head turns towards it over a few frames
        engine.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 1000, 0, 0));
        for (int i = 0; i < 10; i++) r.onDrawFrame(gl);
        assertTrue(model.getParamFloat("PARAM_ANGLE_X") > 20);
        assertTrue(model.getParamFloat("PARAM_ANGLE_Y") > 20);

        // a quick tap starts a (non-idle) motion
        engine.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 500, 500, 0));
        engine.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 500, 500, 0));
        r.onDrawFrame(gl);
        assertFalse(r.live2DModel.getMainMotionManager().isFinished());
        engine.onDestroy();
        assertNull(engine.renderer);
    }
}

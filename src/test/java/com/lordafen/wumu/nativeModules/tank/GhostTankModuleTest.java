/*
 * Checks GhostTankModule.getTankImage, which combines an outer and an inner image into one picture
 * the size of the outer image. Over white the result shows the outer image; over black it shows
 * the inner one. png builds two-colour test images, and over composites a result pixel onto a grey
 * background. The test compares both views at one point in each half and follows the progress
 * events logged under RCTDeviceEventEmitter.
 */
package com.lordafen.wumu.nativeModules.tank;

import static com.lordafen.wumu.TestPromise.module;
import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.facebook.react.bridge.ReadableMap;
import com.lordafen.wumu.TestPromise;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GhostTankModuleTest {
    final File dir = RuntimeEnvironment.getApplication().getCacheDir();
    final GhostTankModule m = module("tank");

    String png(String name, int w, int h, int left, int right) throws Exception {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        // x below w/2 gets left and the rest gets right; for example, width 20 puts x 0 to 9 in
        // the left half.
        for (int x = 0; x < w; x++) for (int y = 0; y < h; y++) b.setPixel(x, y, x < w / 2 ? left : right);
        File f = new File(dir, name);
        try (FileOutputStream o = new FileOutputStream(f)) { b.compress(Bitmap.CompressFormat.PNG, 100, o); }
        return f.getPath();
    }

    /** Grey seen when the pixel is drawn over a background of grey bg. */
    static int over(int px, int bg) {
        int a = Color.alpha(px);
        // Blends the red channel with alpha over grey bg; only red is read, so the pixel is
        // assumed to be grey.
        return (Color.red(px) * a + bg * (255 - a)) / 255;
    }

    @Test
    public void madeImageShowsOuterOverWhiteAndInnerOverBlack() throws Exception {
        TestPromise p = new TestPromise();
        // The outer image is 20x10, white on the left and grey 100 on the right. The inner image
        // is half that size, black on the left and red on the right. The result takes the outer
        // image's size.
        m.getTankImage(png("out.png", 20, 10, Color.WHITE, Color.rgb(100, 100, 100)),
                png("in.png", 10, 5, Color.BLACK, Color.RED), p);
        Bitmap r = BitmapFactory.decodeFile(((ReadableMap) p.await().value).getString("path"));
        assertEquals(20, r.getWidth());
        assertEquals(10, r.getHeight());
        // outer grey g -> 128 + g * 127 / 255, inner grey g -> g * 127 / 255 (red's grey is 76)
        int[][] cases = {{2, 255, 0}, {17, 128 + 100 * 127 / 255, 76 * 127 / 255}};
        for (int[] c : cases) {
            int px = r.getPixel(c[0], 5);
            // A tolerance of 2 absorbs rounding in the module and in over.
            assertEquals(c[1], over(px, 255), 2);
            assertEquals(c[2], over(px, 0), 2);
        }
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("RCTDeviceEventEmitter");
        // Progress is a fraction from 0.0 for the first event to 1.0 for the last.
        assertEquals("TankImageMakeProgress {progress=0.0}", logs.get(0).msg);
        assertEquals("TankImageMakeProgress {progress=1.0}", logs.get(logs.size() - 1).msg);
    }

    @Test
    public void rejectsMissingArguments() throws Exception {
        TestPromise p = new TestPromise();
        // A null outer path is rejected with the argument-error message.
        m.getTankImage(null, "x", p);
        assertEquals("参数错误", p.error.getMessage());
        p = new TestPromise();
        // A valid outer image with a missing inner file is rejected with a different message from
        // the null case.
        m.getTankImage(png("o.png", 2, 2, 0, 0), new File(dir, "none.png").getPath(), p);
        assertEquals("文件不存在", p.error.getMessage());
    }
}

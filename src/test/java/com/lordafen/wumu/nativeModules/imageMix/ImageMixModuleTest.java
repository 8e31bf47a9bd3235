package com.lordafen.wumu.nativeModules.imageMix;

import static com.lordafen.wumu.TestPromise.module;
import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.facebook.react.bridge.ReadableMap;
import com.lordafen.wumu.TestPromise;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ImageMixModuleTest {

    /**
     * Reads every pixel row by row with stride equal to the width, so that two bitmaps can be
     * compared with Arrays.equals.
     */
    static int[] pixels(Bitmap b) {
        int[] p = new int[b.getWidth() * b.getHeight()];
        b.getPixels(p, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        return p;
    }

    @Test
    public void mixThenDemixGivesBackTheImage() throws Exception {
        Bitmap src = Bitmap.createBitmap(45, 41, Bitmap.Config.ARGB_8888);
        // Red is x*5, green is y*6 and blue is x*y mod 256, so a moved pixel can be traced back to
        // its source position; for example, (38,36) gets red 190, green 216 and blue 1368 mod 256
        // = 88.
        for (int y = 0; y < 41; y++)
            for (int x = 0; x < 45; x++) src.setPixel(x, y, 0xff000000 | x * 5 << 16 | y * 6 << 8 | (x * y) % 256);
        File in = new File(RuntimeEnvironment.getApplication().getCacheDir(), "in.png");
        // PNG at quality 100 is lossless, which is what lets the round trip be checked pixel for
        // pixel.
        try (FileOutputStream o = new FileOutputStream(in)) { src.compress(Bitmap.CompressFormat.PNG, 100, o); }

        ImageMixModule m = module("ImageMix");
        TestPromise p = new TestPromise();
        m.mixImage(in.getPath(), p);
        String mixed = ((ReadableMap) p.value).getString("path");
        // The mixed file is written somewhere whose path contains wumuMixImagesTemp.
        assertTrue(mixed.contains("wumuMixImagesTemp"));
        assertEquals("file://" + mixed, ((ReadableMap) p.value).getString("uri"));
        Bitmap mix = BitmapFactory.decodeFile(mixed);
        assertEquals(45, mix.getWidth());
        // Mixing must change at least one pixel, not just copy the file.
        assertFalse(java.util.Arrays.equals(pixels(src), pixels(mix)));
        // the 10 grid (4 px tiles) takes (2,0) from (38,36); column 38 lies past the 19 grid (2 px tiles) and kept it
        assertEquals(src.getPixel(38, 36), mix.getPixel(2, 0));
        // The two calls are separated by 2 ms, and the test then requires the restored file's path
        // to differ from the mixed one.
        Thread.sleep(2);
        // The same promise is reused, so its value is replaced by the demix result.
        m.deMixImage(mixed, p);
        String back = ((ReadableMap) p.value).getString("path");
        assertNotEquals(mixed, back);
        assertArrayEquals(pixels(src), pixels(BitmapFactory.decodeFile(back)));

        // a missing file rejects
        String none = new File(in.getParent(), "none.png").getPath();
        TestPromise mixMissing = new TestPromise(), deMixMissing = new TestPromise();
        m.mixImage(none, mixMissing);
        m.deMixImage(none, deMixMissing);
        assertNotNull(mixMissing.error);
        assertNotNull(deMixMissing.error);
    }
}

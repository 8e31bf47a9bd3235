package com.lordafen.wumu.nativeModules.tank;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.yl.lib.privacy_replace.PrivacyFile;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Makes the "ghost tank" image: one grey picture that shows the outer image over a white
 * background and the inner image over a black one.
 */
public class BitmapPixelUtil {

    public interface OnProgressUpdateListener {
        void onUpdate(float progress);
    }

    /**
     * The result has the outer image's size (the inner one is scaled to it). Outer grey a is
     * mapped to 128..255 and inner grey b to 0..127; alpha = 255 - (a - b) and grey = b * 255 /
     * alpha, so the pixel blends to a over white and to b over black. Progress goes from 0 to 1
     * by rows, about a hundred reports.
     */
    public static Bitmap makeHideImage(Bitmap outer, Bitmap inner, OnProgressUpdateListener listener) {
        int width = outer.getWidth();
        int height = outer.getHeight();
        // After scaling, both pixel arrays share one width, so a single index i addresses both.
        if (inner.getWidth() != width || inner.getHeight() != height) {
            inner = Bitmap.createScaledBitmap(inner, width, height, true);
        }
        int[] outPixels = new int[width * height];
        int[] inPixels = new int[width * height];
        outer.getPixels(outPixels, 0, width, 0, 0, width, height);
        inner.getPixels(inPixels, 0, width, 0, 0, width, height);
        int[] pixels = new int[width * height];
        // Reports every height/100 rows: 250 rows gives a step of 2, and under 100 rows every row
        // reports.
        int step = Math.max(1, height / 100);
        // The listener must not be null; it is called directly on the caller's thread.
        listener.onUpdate(0);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int i = y * width + x;
                int a = 128 + grey(outPixels[i]) * 127 / 255;
                int b = grey(inPixels[i]) * 127 / 255;
                // a - b is 1..255, so alpha is 0..254 and never below b, which keeps c within
                // 0..255. Example: outer and inner white give a 255, b 127, alpha 127, c 255,
                // which shows 255 over white and 127 over black.
                int alpha = 255 - (a - b);
                // alpha is 0 only when a is 255 and b is 0; the guard avoids dividing by zero.
                int c = alpha == 0 ? 0 : b * 255 / alpha;
                pixels[i] = Color.argb(alpha, c, c, c);
            }
            if ((y + 1) % step == 0 || y == height - 1) {
                listener.onUpdate((y + 1) / (float) height);
            }
        }
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, width, 0, 0, width, height);
        return result;
    }

    private static int grey(int color) {
        // The weights sum to 1000, so white gives 255 and black 0.
        return (Color.red(color) * 299 + Color.green(color) * 587 + Color.blue(color) * 114) / 1000;
    }

    /**
     * Writes the bitmap as a PNG named by the millisecond clock into dir (made when missing) and
     * returns its "path" and "uri".
     */
    public static WritableMap saveBitMap(Bitmap bitmap, File dir) throws Exception {
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // Two saves into the same dir within one millisecond get the same name.
        File file = new PrivacyFile(dir, System.currentTimeMillis() + ".png");
        FileOutputStream fileOutputStream = new FileOutputStream(file);
        // PNG is lossless, so the quality argument does not change the output.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
        fileOutputStream.close();

        WritableMap map = Arguments.createMap();
        map.putString("path", file.getAbsolutePath());
        map.putString("uri", Uri.fromFile(file).toString());
        return map;
    }
}

package com.lordafen.realcugan;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Stand-in for the maker's Real-CUGAN upscaler (not served by any registry; the real model is not run):
 * scales the input image by scaleLevel with filtering and writes it in the chosen format.
 * startScale blocks; it returns 0 after onSuccess(outputPath), -1 after onFail(-1) when the input
 * cannot be read, -2 after onFail(-2) when the output cannot be written.
 */
public class RealCugan {
    private RealCuganListener listener;

    public void setListener(RealCuganListener listener) {
        this.listener = listener;
    }

    public int startScale(RealCuganOption option) {
        listener.onPregress(0, "decode");
        Bitmap src = option.getInputPath() == null ? null : BitmapFactory.decodeFile(option.getInputPath());
        if (src == null) {
            listener.onFail(-1);
            return -1;
        }
        listener.onPregress(30, "scale");
        int level = option.getScaleLevel();
        Bitmap out = Bitmap.createScaledBitmap(src, src.getWidth() * level, src.getHeight() * level, true);
        listener.onPregress(70, "save");
        String format = String.valueOf(option.getFormat()).toLowerCase();
        Bitmap.CompressFormat compressFormat = format.equals("jpg") || format.equals("jpeg")
                ? Bitmap.CompressFormat.JPEG
                : format.equals("webp") ? Bitmap.CompressFormat.WEBP : Bitmap.CompressFormat.PNG;
        try (FileOutputStream fos = new FileOutputStream(option.getOutputPath())) {
            out.compress(compressFormat, 100, fos);
        } catch (IOException e) {
            listener.onFail(-2);
            return -2;
        }
        listener.onPregress(100, "done");
        listener.onSuccess(option.getOutputPath());
        return 0;
    }
}

/*
 * Renders a string into a bitmap sized to the text: it measures the text, lays it out with
 * wrapping, then paints a rounded background and draws the layout over it.
 */
package com.lordafen.livewallpaper.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

/**
 * Draws text into bitmaps for the native side's speech bubbles.
 */
public class ImageUtil {
    private final float density;

    public ImageUtil(Context context) {
        // Pixels per dp, used to turn the dp sizes below into pixels, e.g. on density 3 the 14dp
        // text is 42px.
        density = context.getResources().getDisplayMetrics().density;
    }

    /**
     * White 14dp text, wrapped at 240dp, on a rounded half-transparent dark background.
     */
    public Bitmap drawTextToPng(String text) {
        TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        paint.setTextSize(14 * density);
        // The one-line width capped at 240dp, so short text gets a narrow bitmap and longer text
        // wraps.
        int textWidth = (int) Math.ceil(Math.min(Layout.getDesiredWidth(text, paint), 240 * density));
        // Math.max keeps the width at least 1 for empty text, since a layout or bitmap needs a
        // positive width.
        StaticLayout layout = new StaticLayout(text, paint, Math.max(textWidth, 1),
                Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
        int padding = (int) (8 * density);
        Bitmap bitmap = Bitmap.createBitmap(Math.max(textWidth, 1) + padding * 2,
                layout.getHeight() + padding * 2, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint bk = new Paint(Paint.ANTI_ALIAS_FLAG);
        bk.setColor(Color.argb(180, 0, 0, 0));
        // The corner radius equals the padding.
        canvas.drawRoundRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), padding, padding, bk);
        // Shifts the origin so the text starts inside the padding.
        canvas.translate(padding, padding);
        layout.draw(canvas);
        return bitmap;
    }
}

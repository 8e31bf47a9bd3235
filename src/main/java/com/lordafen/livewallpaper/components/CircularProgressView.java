/*
 * A View that draws a light grey full ring. Over it goes a round-capped arc in the main colour
 * whose sweep follows progress. setProgress stores the clamped value and asks for a redraw, and
 * onDraw rebuilds the ring rect from the current size and padding.
 */
package com.lordafen.livewallpaper.components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.lordafen.livewallpaper.R;

/**
 * A ring showing progress 0..100 as an arc drawn clockwise from the top.
 */
public class CircularProgressView extends View {
    private final Paint backPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private int progress = 0;

    public CircularProgressView(Context context) {
        this(context, null);
    }

    public CircularProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 6 dp in pixels. For example, a density of 3 gives an 18 px stroke for both paints.
        float stroke = 6 * getResources().getDisplayMetrics().density;
        backPaint.setStyle(Paint.Style.STROKE);
        backPaint.setStrokeWidth(stroke);
        backPaint.setColor(Color.LTGRAY);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(stroke);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(getResources().getColor(R.color.main_color));
    }

    /**
     * Values outside 0..100 (e.g. from a 0 total size) are clamped.
     */
    public void setProgress(int progress) {
        // For example, 150 becomes 100 and -5 becomes 0. invalidate makes onDraw run again.
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Half the stroke width. Insetting the rect by it keeps the whole stroke inside the padded
        // area instead of clipping its outer edge.
        float half = backPaint.getStrokeWidth() / 2;
        rect.set(getPaddingLeft() + half, getPaddingTop() + half,
                getWidth() - getPaddingRight() - half, getHeight() - getPaddingBottom() - half);
        canvas.drawOval(rect, backPaint);
        // -90 degrees is twelve o'clock. For example, progress 25 sweeps 360 * 25 / 100 = 90
        // degrees, clockwise to three o'clock.
        canvas.drawArc(rect, -90, 360f * progress / 100, false, progressPaint);
    }
}

package com.lordafen.livewallpaper.service.live2d2.framework;

/**
 * The view transform with the visible screen rect in logical units. The scale limits and the
 * largest rect bound zooming and panning of the view; the renderer never zooms or pans, so the
 * matrix stays the identity.
 */
public class L2DViewMatrix extends L2DMatrix44 {
    private float maxScale;
    private float minScale;
    private float screenLeft;
    private float screenRight;
    private float screenBottom;
    private float screenTop;
    private float maxLeft;
    private float maxRight;
    private float maxBottom;
    private float maxTop;

    /**
     * The scale limits are only stored here; no zoom reads them.
     */
    public void setMaxScale(float maxScale) {
        this.maxScale = maxScale;
    }

    public void setMinScale(float minScale) {
        this.minScale = minScale;
    }

    /**
     * The order is left, right, bottom, top, as in ImageDrawer.setDrawRect. Since y grows upward,
     * top is greater than bottom.
     */
    public void setScreenRect(float left, float right, float bottom, float top) {
        screenLeft = left;
        screenRight = right;
        screenBottom = bottom;
        screenTop = top;
    }

    /**
     * The same order, for the largest rect the view may show.
     */
    public void setMaxScreenRect(float left, float right, float bottom, float top) {
        maxLeft = left;
        maxRight = right;
        maxBottom = bottom;
        maxTop = top;
    }

    public float getScreenLeft() {
        return screenLeft;
    }

    public float getScreenRight() {
        return screenRight;
    }

    public float getScreenBottom() {
        return screenBottom;
    }

    public float getScreenTop() {
        return screenTop;
    }
}

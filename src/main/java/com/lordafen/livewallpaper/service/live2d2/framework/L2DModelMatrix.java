package com.lordafen.livewallpaper.service.live2d2.framework;

/**
 * Places the model canvas (pixels, y growing downward) in view coordinates (y growing upward).
 */
public class L2DModelMatrix extends L2DMatrix44 {
    private final float width;
    private final float height;

    public L2DModelMatrix(float width, float height) {
        this.width = width;
        this.height = height;
    }

    /**
     * Scales the canvas to w view units wide, keeping its aspect ratio; y is flipped. Call
     * setCenterPosition afterwards, as the offset depends on the scale.
     */
    public void setWidth(float w) {
        // A canvas 1000 px wide with w = 2 gives a scale of 0.002. The negative y scale flips the
        // canvas upright.
        float scale = w / width;
        tr[0] = scale;
        tr[5] = -scale;
    }

    /** Moves the canvas so that its centre lies on (x, y). */
    public void setCenterPosition(float x, float y) {
        // For a 1000 x 1500 canvas at scale 0.002 centred on (0, 0), the offset is (-1, 1.5). The
        // canvas top lands at y = 1.5 and its bottom at -1.5.
        tr[12] = x - width * tr[0] / 2;
        tr[13] = y - height * tr[5] / 2;
    }

    /** View x back to canvas x. */
    public float invertTransformX(float src) {
        return (src - tr[12]) / tr[0];
    }

    /** View y back to canvas y. */
    public float invertTransformY(float src) {
        return (src - tr[13]) / tr[5];
    }
}

package com.lordafen.livewallpaper.service.live2d2.framework;

/**
 * A 4x4 column-major matrix for glMultMatrixf that only scales and translates: tr[0] and tr[5]
 * are the x and y scale, tr[12] and tr[13] the x and y offset.
 */
public class L2DMatrix44 {
    /**
     * Column-major, so the translation sits in entries 12 and 13.
     */
    protected final float[] tr = {
            1, 0, 0, 0,
            0, 1, 0, 0,
            0, 0, 1, 0,
            0, 0, 0, 1};

    public float[] getArray() {
        return tr;
    }
}

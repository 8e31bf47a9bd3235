package com.lordafen.livewallpaper.service.live2d2.framework;

/**
 * A point (the face direction, -1..1 on each axis) that eases towards the target given by set,
 * one step per update.
 */
public class L2DTargetPoint {
    /** Share of the remaining distance covered by one update. */
    private static final float EASE = 0.2f;

    private float targetX = 0;
    private float targetY = 0;
    private float x = 0;
    private float y = 0;

    public void set(float x, float y) {
        targetX = x;
        targetY = y;
    }

    public void update() {
        // Pace is per update, not per second. From 0 towards 1 the point reads 0.2, 0.36, 0.488,
        // and is about 90% there after 10 updates.
        x += (targetX - x) * EASE;
        y += (targetY - y) * EASE;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }
}

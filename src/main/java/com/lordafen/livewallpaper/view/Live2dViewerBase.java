/*
 * Abstract fragment that both model viewers extend, so callers can drive either renderer through
 * one set of hooks for source, position, scale, fps, text, visibility, touch, motion, capture and
 * teardown.
 */
package com.lordafen.livewallpaper.view;

import android.view.MotionEvent;

import com.lordafen.livewallpaper.core.base.BaseFragment;

import java.io.File;

public abstract  class Live2dViewerBase extends BaseFragment {

    public Live2dViewerBase () {

    }

    public abstract int getVersion();

    public abstract void nativeDestory();

    public abstract void nativeOnSourceChange();

    public abstract void onTouchEvent(MotionEvent e);

    public abstract void nativeOnPositionChange();

    public abstract void nativeOnScaleChange();

    public abstract void nativeOnFpsChange();

    public abstract void nativeOnShowTextChange();

    public abstract void onVisibleChange(boolean isVisible);

    public abstract void playMotion(String group, int no);

    /**
     * Empty by default, so a subclass that draws no hit areas can leave it as is.
     */
    public void nativeShowHitArea() {

    }

    public String getCaptrueSavePath() {
        // Captures go in the app's external files directory named captures, each file named by the
        // current time in milliseconds, for example 1234567890123.png.
        String imgDirPath = this.getActivity().getExternalFilesDir("captures").getPath();

        return imgDirPath + File.separator + System.currentTimeMillis() + ".png";

    }

    public abstract String onCapture();

}

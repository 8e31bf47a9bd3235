package com.lordafen.livewallpaper.service.live2d2.framework;

import jp.live2d.ALive2DModel;

/**
 * Part switching of a model's pose. L2DBaseModel never loads a pose file, so a pose has no part
 * groups and changes no parameter.
 */
public class L2DPose {

    /**
     * Does nothing, so it can be called every frame.
     */
    public void updateParam(ALive2DModel model) {
    }
}

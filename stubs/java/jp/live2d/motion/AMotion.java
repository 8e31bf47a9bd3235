package jp.live2d.motion;

import jp.live2d.ALive2DModel;

/**
 * Stand-in for the Live2D 2 core's AMotion (not served by any registry): a motion that
 * MotionQueueManager plays for getDurationMSec() and applies to a model through updateParamExe.
 */
public abstract class AMotion {

    /** Length of one play in milliseconds; -1 plays until stopped. */
    public int getDurationMSec() {
        return -1;
    }

    /** Applies the motion to the model, timeMSec after it started. */
    public abstract void updateParamExe(ALive2DModel model, long timeMSec);
}

package com.lordafen.livewallpaper.service.live2d2.framework;

import jp.live2d.motion.MotionQueueManager;

/**
 * The model's motion queue; L2DBaseModel keeps the motion priorities itself, so this adds nothing
 * to the core's queue.
 */
public class L2DMotionManager extends MotionQueueManager {
}

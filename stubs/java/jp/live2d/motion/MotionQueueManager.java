package jp.live2d.motion;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import jp.live2d.ALive2DModel;

/**
 * Stand-in for the Live2D 2 core's MotionQueueManager (not served by any registry): the motions
 * started and not yet over; updateParam drops those past their length and applies the rest. Its
 * methods are synchronized, as touches start motions while the render thread plays them.
 */
public class MotionQueueManager {
    private final List<Entry> entries = new ArrayList<Entry>();

    public synchronized void startMotion(AMotion motion, boolean isForceReleased) {
        entries.add(new Entry(motion, System.currentTimeMillis()));
    }

    public synchronized boolean isFinished() {
        return entries.isEmpty();
    }

    public synchronized void stopAllMotions() {
        entries.clear();
    }

    public synchronized void updateParam(ALive2DModel model) {
        long now = System.currentTimeMillis();
        Iterator<Entry> it = entries.iterator();
        while (it.hasNext()) {
            Entry entry = it.next();
            long time = now - entry.startTime;
            int duration = entry.motion.getDurationMSec();
            if (duration >= 0 && time >= duration) {
                it.remove();
            } else {
                entry.motion.updateParamExe(model, time);
            }
        }
    }

    private static class Entry {
        final AMotion motion;
        final long startTime;

        Entry(AMotion motion, long startTime) {
            this.motion = motion;
            this.startTime = startTime;
        }
    }
}

/*
 * Picks a uniformly random int in 0..max that differs from current when it can.
 */
package com.jalsano.timingwallpaper.utils;

import java.util.Random;

public class NumberUtil {
    private static final Random RANDOM = new Random();

    /**
     * 随机返回 0..max（含）之间的数，有其他选择时不返回 current
     */
    public static int getRandomByMax(int max, int current) {
        if (max <= 0) {
            return 0;
        }
        if (current < 0 || current > max) {
            return RANDOM.nextInt(max + 1);
        }
        int r = RANDOM.nextInt(max);
        // Draws among max values and skips current. For example, max 3 and current 1 map r = 0, 1,
        // 2 to 0, 2, 3.
        return r >= current ? r + 1 : r;
    }
}

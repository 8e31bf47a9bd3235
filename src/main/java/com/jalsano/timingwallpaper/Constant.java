/*
 * Preference keys for the timer settings, used by TimerWallpaperSetup's save and get methods and
 * by its change listener's switch.
 */
package com.jalsano.timingwallpaper;

public class Constant {
    public static final String TIMER_SENSOR_SP = "TIMER_SENSOR_SP";
    public static final String TIMER_SENSOR_LEVEL_SP = "TIMER_SENSOR_LEVEL_SP";
    public static final String TIMER_INTERVAL_SP="TIMER_INTERVAL_SP";
    public static final String TIMER_PATH_SP="TIMER_PATH_SP";
    public static final String TIMER_INDEX_SP="TIMER_INDEX_SP";
    public static final String TIMER_RANDOM_SP="TIMER_RANDOM_SP";
}

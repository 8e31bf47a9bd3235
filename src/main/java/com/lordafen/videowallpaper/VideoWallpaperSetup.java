/*
 * Reads and writes the video wallpaper settings by key and reports changes to one listener. init
 * must run before any other method, since every getter and setter uses sp. The app side goes
 * through the lazily made shared instance from Instance(), while each engine makes its own.
 * setListener registers a preference listener that turns three of the keys into OnSetUpChange
 * calls. Saves use commit, so the value is written before the method returns.
 */
package com.lordafen.videowallpaper;

import android.content.Context;
import android.content.SharedPreferences;

import com.frybits.harmony.Harmony;

/**
 * Holds video wallpaper settings in a Harmony preference file, shared between the app's process
 * and the wallpaper service.
 */
public class VideoWallpaperSetup {
    /**
     * Created on the first Instance() call and used by the static helpers in GLWallpaperService.
     */
    private static VideoWallpaperSetup _instance = null;

    /**
     * Name of the preference file; the keys below are stored in it.
     */
    public static final String MODELSP = "WUMU_VIDEO_WALLPAPER_SP";
    public static final String VIDEO_PATH_SP = "VIDEO_PATH_SP";
    public static final String VIDEO_TIMER_SP = "VIDEO_TIMER_SP";
    public static final String VIDEO_CHANGE_TYPE_SP = "VIDEO_CHANGE_TYPE_SP";
    public static final String VIDEO_SLIDE_SP = "VIDEO_SLIDE_SP";
    public static final String VIDEO_VOICE_SP = "VIDEO_VOICE_SP";

    /**
     * After the first init, later calls keep the existing preferences object.
     */
    private boolean isInit = false;
    private SharedPreferences sp;
    private OnSetUpChange setUpChange;
    private SharedPreferences.OnSharedPreferenceChangeListener onSharedPreferenceChangeListener;

    public static VideoWallpaperSetup Instance() {
        if (_instance == null) {
            _instance = new VideoWallpaperSetup();
        }
        return _instance;
    }

    public void init(Context context) {
        if (isInit) {
            return;
        }
        sp = Harmony.getSharedPreferences(context, MODELSP);
        isInit = true;
    }

    public void setListener(OnSetUpChange change) {
        setUpChange = change;
        onSharedPreferenceChangeListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
            @Override
            public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
                // A null key carries no setting to dispatch, and a listener cleared by
                // clearListener gets nothing.
                if (setUpChange == null || key == null) {
                    return;
                }
                // Only path, timer and voice are pushed; the engine reads change type and slide
                // when it uses them.
                switch (key) {
                    case VIDEO_PATH_SP:
                        // Defaults match the getters: null path, timer 0 and voice off.
                        setUpChange.onPathChange(sharedPreferences.getString(key, null));
                        break;
                    case VIDEO_TIMER_SP:
                        setUpChange.onTimerChange(sharedPreferences.getInt(key, 0));
                        break;
                    case VIDEO_VOICE_SP:
                        setUpChange.onVoiceChange(sharedPreferences.getBoolean(key, false));
                        break;
                    default:
                        break;
                }
            }
        };
        sp.registerOnSharedPreferenceChangeListener(onSharedPreferenceChangeListener);
    }

    public void clearListener() {
        // Unregisters the same listener object that setListener registered, before dropping the
        // references.
        sp.unregisterOnSharedPreferenceChangeListener(onSharedPreferenceChangeListener);
        onSharedPreferenceChangeListener = null;
        setUpChange = null;
    }

    public void saveVideoPath(String path) {
        // commit writes synchronously, so the path is stored and listeners are notified before
        // startWallPaper goes on.
        sp.edit().putString(VIDEO_PATH_SP, path).commit();
    }

    public String getVideoPath() {
        // Null when no path was ever saved; the engine then plays nothing.
        return sp.getString(VIDEO_PATH_SP, null);
    }

    /**
     * 每个视频播放的秒数，0 表示不切换
     */
    public void saveVideoTimer(int timer) {
        sp.edit().putInt(VIDEO_TIMER_SP, timer).commit();
    }

    public int getVideoTimer() {
        // 0 when never set, so no timed switching by default.
        return sp.getInt(VIDEO_TIMER_SP, 0);
    }

    /**
     * 0 顺序切换，1 随机切换
     */
    public void saveVideoChangeType(int type) {
        sp.edit().putInt(VIDEO_CHANGE_TYPE_SP, type).commit();
    }

    public int getVideoChangeType() {
        // Defaults to 0, sequential order.
        return sp.getInt(VIDEO_CHANGE_TYPE_SP, 0);
    }

    /**
     * 滑动桌面时切换下一个视频
     */
    public void saveVideoSlide(boolean is) {
        sp.edit().putBoolean(VIDEO_SLIDE_SP, is).commit();
    }

    public boolean getVideoSlide() {
        // Off by default, so swiping pages does not switch videos.
        return sp.getBoolean(VIDEO_SLIDE_SP, false);
    }

    public void saveVideoVioce(boolean open) {
        sp.edit().putBoolean(VIDEO_VOICE_SP, open).commit();
    }

    public boolean getVideoVoice() {
        // Defaults to false, so videos play muted.
        return sp.getBoolean(VIDEO_VOICE_SP, false);
    }

    /**
     * Implemented by the engine to react to path, timer and voice changes.
     */
    interface OnSetUpChange {
        void onPathChange(String path);
        void onTimerChange(int seconds);
        void onVoiceChange(boolean open);
    }
}

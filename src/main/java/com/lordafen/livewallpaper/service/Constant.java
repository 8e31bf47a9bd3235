/*
 * Holds the string keys and integer codes that other parts of the app share for preferences,
 * intent extras and broadcast names. The LIVE2D_* strings are the preference keys that
 * Live2dSetupManager reads, writes and matches in its change listener, inside the preference file
 * named by MODELSP.
 */
package com.lordafen.livewallpaper.service;

public class Constant {

    /**
     * Key strings must stay as they are once data has been saved or sent under them, because
     * values are looked up by the exact string.
     */
    public static final String ACTION =  "action";
    public static final int ACTION_LIVE2D_CHANGE = 514;
    public static final String SET_LIVE2D_ACTION = "set_live2d_action";
    public static final String LIVE2D_PATH = "live2d_path";
    public static final String LIVE2D_BKIMG = "live2d_bkimg";
    public static final String LIVE2D_TRANSX = "live2d_tranx";
    public static final String LIVE2D_TRANSY = "live2d_trany";
    public static final String LIVE2D_SCALE = "live2d_scale";
    public static final String LIVE2D_VOICE = "live2d_voice";
    public static final String LIVE2D_FPS = "live2d_fps";
    public static final String LIVE2D_TEXT = "live2d_show_text";

    public static final String VIDEO_PATH = "action_video_path";
    public static final int ACTION_SET_VIDEO = 257;
    public static final String SET_ACRIVE_ACTION = "set_active_action";
    public static final int ACTION_SET_ACTIVE_WALLPAPER = 513;
    public static final int ACTION_VOICE_SILENCE = 258;
    public static final int ACTION_VOICE_NORMAL = 259;


    /**
     * Default model and background file names, each paired with a URL constant.
     */
    public static final String defaultModel = "origin.wmd";
    public static final String defaultModelUrl = "http://cdn.example/live2d/origin.wmd";
    public static final String defaultBk = "originbk.png";
    public static final String defaultModelBkUrl = "http://cdn.example/live2d/originModelBk.png";

    public static final String BROADCAST_SET_VIDEO_PARAM = "broadcast_set_video_param";
    public static final String BROADCAST_SET_WALLPAPER_PARAM = "broadcast_set_wallpaper_param";

    public static final String BROADCAST_SET_INDEX_PARAM = "broadcast_set_index_param";

    public static final String TIMING_PATH = "action_timing_wallpaper_dir";
    public static final String TIMING_INTERVAL = "action_timing_wallpaper_inerval";

    /**
     * Name of the preference file where Live2dSetupManager keeps the LIVE2D_* settings.
     */
    public static final String MODELSP = "WUMU_LIVE2D_SP";
}

/*
 * Each helper takes a wallpaper service class. It checks whether that service is the current live
 * wallpaper, opens the system chooser preselected on it, or clears it.
 */
package com.jalsano.timingwallpaper.utils;

import android.app.Activity;
import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import java.io.IOException;

/**
 * 定时壁纸和视频壁纸共用：判断、打开和清除动态壁纸
 */
public class WallpaperUtil {

    public static boolean isCurrent(Context context, Class<?> service) {
        WallpaperInfo info = WallpaperManager.getInstance(context).getWallpaperInfo();
        // info is null while a static wallpaper is set. The match is on the fully qualified class
        // name.
        return (info != null && service.getName().equals(info.getServiceName()));
    }

    /**
     * 未设为壁纸时打开系统动态壁纸预览
     * @return true 已是当前壁纸，false 已打开设置界面
     */
    public static boolean openUnlessCurrent(Activity activity, Class<?> service) {
        if (isCurrent(activity, service)) {
            return true;
        }
        Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
        intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, new ComponentName(activity, service));
        // false comes back as soon as the chooser opens. The user may still cancel there.
        activity.startActivity(intent);
        return false;
    }

    public static void clearIfCurrent(Context context, Class<?> service) {
        if (isCurrent(context, service)) {
            try {
                // Reached only while this service is current. An IOException is only logged.
                WallpaperManager.getInstance(context).clear();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}

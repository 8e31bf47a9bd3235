/*
 * Finds the calling process's name by matching its pid against the running-process list, and uses
 * that name to tell whether the code runs in a wallpaper-service process.
 */
package com.lordafen.livewallpaper.util;

import android.app.ActivityManager;
import android.content.Context;

import com.yl.lib.privacy_proxy.PrivacyProxyCall;

import java.util.List;

public class ProcessUtil {
    public static String getProcessName(Context context) {
        int pid = android.os.Process.myPid();

        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        // The list comes through PrivacyProxyCall.Proxy rather than straight from ActivityManager.
        List<ActivityManager.RunningAppProcessInfo> list = PrivacyProxyCall.Proxy.getRunningAppProcesses(activityManager);
        for (ActivityManager.RunningAppProcessInfo appProcess : list) {
            if (appProcess.pid == pid) {

                return appProcess.processName;
            }
        }
        // Null when no entry carries this pid.
        return null;
    }

    public static boolean isWallpaperServiceProcess(Context context) {
        String processName = getProcessName(context);
        // With no name found, the process is treated as not being a wallpaper service.
        if (processName == null) {
            return false;
        }
        // A substring match, so any process name containing the service name counts.
        return processName.contains("Live2dWallpaperService") || processName.contains("Live2dWallpaperService2");
    }
}

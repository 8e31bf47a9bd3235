package com.yl.lib.privacy_proxy;

import android.app.ActivityManager;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.List;

/** Stand-in for PrivacySentry's PrivacyProxyCall (not served by any registry): hands the calls on to the framework. */
public class PrivacyProxyCall {

    public static class Proxy {

        public static List<ActivityManager.RunningAppProcessInfo> getRunningAppProcesses(ActivityManager manager) {
            return manager.getRunningAppProcesses();
        }

        public static PackageInfo getPackageInfo(PackageManager manager, String packageName, int flags)
                throws PackageManager.NameNotFoundException {
            return manager.getPackageInfo(packageName, flags);
        }
    }
}

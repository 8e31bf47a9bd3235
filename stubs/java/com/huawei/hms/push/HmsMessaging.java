package com.huawei.hms.push;

import android.content.Context;

/** Stand-in for Huawei HMS Push's HmsMessaging (not served by any registry): keeps the auto-init flag. */
public class HmsMessaging {
    private static HmsMessaging instance;

    private boolean autoInitEnabled;

    public static synchronized HmsMessaging getInstance(Context context) {
        if (instance == null) {
            instance = new HmsMessaging();
        }
        return instance;
    }

    public void setAutoInitEnabled(boolean enabled) {
        // This only stores the flag. In HMS Push, true also starts getting a push token.
        autoInitEnabled = enabled;
    }
}

package com.qq.e.comm.managers;

import android.content.Context;

/**
 * Stand-in for the GDT (优量汇) ad SDK's GDTAdSdk (not served by any registry): init only records
 * the app id; the stand-in ads need nothing else.
 */
public class GDTAdSdk {
    private static String sAppId;

    public static void init(Context context, String appId) {
        sAppId = appId;
    }
}

/*
 * Looks up the status and navigation bar heights as framework dimen resources by name.
 */
package com.lordafen.livewallpaper.util;

import android.content.Context;
import android.content.res.Resources;

/**
 * System bar heights in px, read from the framework's dimen resources; 0 when absent.
 */
public class ViewUtil {

    public static int getStatusBarHeight(Context context) {
        return getFrameworkDimen(context, "status_bar_height");
    }

    public static int getNavigationBarHeight(Context context) {
        return getFrameworkDimen(context, "navigation_bar_height");
    }

    private static int getFrameworkDimen(Context context, String name) {
        Resources res = context.getResources();
        // getIdentifier returns 0 when no such resource exists, so the check below falls back to 0
        // instead of failing the lookup.
        int id = res.getIdentifier(name, "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }
}

package com.lordafen.livewallpaper;

import android.content.Context;

import com.lordafen.livewallpaper.core.NativeLive2d;
import com.lordafen.livewallpaper.pages.Live2dMainActivity;

/**
 * Entry of the Live2D library for the host app: keeps the application context, opens the preview
 * page and asks the host's checker about membership and coins. Without a checker nobody is a
 * member and no import is affordable.
 */
public class WumuLive2d {

    /**
     * Implemented by the host app.
     */
    public interface UserAssetsChecker {
        /**
         * Member status, as told by the host.
         */
        boolean isVip();

        /**
         * Coins left after importing importNum models; negative when there are too few.
         */
        int costEnable(int importNum);

        /**
         * Coins that importing importNum models would cost.
         */
        int willCost(int importNum);

        /**
         * Charges for importNum models and returns the amount charged.
         */
        int costIcon(int importNum);
    }

    private static Context appContext;

    private static UserAssetsChecker assetsChecker;

    /**
     * The native side gets the context too, for its sounds, tips and text images.
     */
    public static void init(Context context) {
        // The application context, so the static field does not keep an activity alive.
        appContext = context.getApplicationContext();
        NativeLive2d.setContext(appContext);
    }

    public static void setLive2dAssetsManager(UserAssetsChecker checker) {
        assetsChecker = checker;
    }

    /**
     * Needs init to have run first, as appContext is set only there.
     */
    public static void openLive2dPage() {
        Live2dMainActivity.open(appContext);
    }

    /**
     * Either path may be null, which keeps the one already set up.
     */
    public static void openLive2dPageWithModel(String modelPath, String bkPath) {
        Live2dMainActivity.open(appContext, modelPath, bkPath);
    }

    public static boolean isVip() {
        // False when no checker is set.
        return assetsChecker != null && assetsChecker.isVip();
    }

    /**
     * Coins left after importing num models; negative (too few) when no checker is set.
     */
    public static int checkImportEnable(int num) {
        // -1 reads as "too few coins", so every import is refused without a checker.
        return assetsChecker == null ? -1 : assetsChecker.costEnable(num);
    }

    public static int willCost(int num) {
        // Without a checker, nothing is charged.
        return assetsChecker == null ? 0 : assetsChecker.willCost(num);
    }

    /**
     * Charges for num imports and returns the amount charged; 0 when no checker is set.
     */
    public static int doCost(int num) {
        return assetsChecker == null ? 0 : assetsChecker.costIcon(num);
    }
}

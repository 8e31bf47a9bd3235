/*
 * Static entry point for both ad networks. init builds a TTAd and/or a GDTAd, depending on which
 * app ids in the config are non-null, and the open methods pick one by the type constant (1 or 2).
 * Every call first checks privacy consent: without it, init and openSplashAd return silently,
 * while the video methods report an error through the callback. init has to succeed after consent
 * and before any open call, because the instances live only in the static fields it fills.
 */
package com.lordafen.wumu.ad;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.lordafen.wumu.ad.ad.GDTAd;
import com.lordafen.wumu.ad.ad.TTAd;
import com.lordafen.wumu.ad.base.AdCallback;
import com.lordafen.wumu.ad.config.WumuAdConfig;
import com.lordafen.wumu.nativeModules.appInfo.AppInfoModule;

public class WumuAdSdk {
    public static int TTADTYPE = 1;
    public static int YLHADTYPE = 2;
    private static int userId = 6; //App用户id
    public static TTAd ttAd;
    public static GDTAd gdtAd;

    //初始化
    public static void init(Context context, WumuAdConfig config){
        if (!AppInfoModule.isAgreePrivacy(context)){
            return;
        }
        Log.w("WumuAdSdk","广告初始化"+config.getTtAdAppId()+"-"+config.getGdtAdAppId());

        // Only a null id skips a network; any non-null id, even an empty one, creates and
        // initializes it.
        if (config.getTtAdAppId() != null){
            ttAd = new TTAd();
            ttAd.init(context,config);
        }
        if (config.getGdtAdAppId() != null){
            gdtAd = new GDTAd();
            gdtAd.init(context,config);
        }
    }

    //开屏广告
    public static void openSplashAd(Activity activity, String codeId, int type){
        if (!AppInfoModule.isAgreePrivacy(activity.getApplication())){
            return;
        }
        // A type matching neither constant falls through and nothing is shown.
        if (type == TTADTYPE){
            ttAd.openSplash(activity,codeId);
        }else if (type == YLHADTYPE){
            gdtAd.openSplash(activity,codeId);
        }
    }

    //打开激励广告
    public static void openRewardVideo(Activity activity, String codeId, int type, AdCallback callback){
        if (!AppInfoModule.isAgreePrivacy(activity.getApplication())){
            callback.onError("未同意隐私政策，广告未初始化");
            return;
        }
        // Any other type returns without calling the callback, so the caller gets neither a result
        // nor an error.
        if (type == TTADTYPE){
            ttAd.openRewardVideo(activity,codeId,callback);
        }else if (type == YLHADTYPE){
            gdtAd.openRewardVideo(activity,codeId,callback);
        }
    }

    //打开全屏广告
    public static void openFullscreenVideo(Activity activity, String codeId, int type, AdCallback callback){
        if (!AppInfoModule.isAgreePrivacy(activity.getApplication())){
            callback.onError("未同意隐私政策，广告未初始化");
            return;
        }
        if (type == TTADTYPE){
            ttAd.openFullScreenVideo(activity,codeId,callback);
        }else if (type == YLHADTYPE){
            gdtAd.openFullScreenVideo(activity,codeId,callback);
        }
    }

    /**
     * Goes straight to TTAdSdk, independent of whether init created ttAd.
     */
    public static TTAdManager getManager(){
        return TTAdSdk.getAdManager();
    }

    public static int getUserId() {
        return userId;
    }

    public static void setUserId(int userId) {
        WumuAdSdk.userId = userId;
    }

}

/*
 * GDT implementation of BaseAd. init passes the app id to GDTAdSdk once per instance, guarded by
 * isInit. openSplash starts GDTSplashActivity with the code id in the splash_rit extra. Each video
 * call builds a new manager just for that load and hands it the callback.
 */
package com.lordafen.wumu.ad.ad;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.qq.e.comm.managers.GDTAdSdk;
import com.lordafen.wumu.ad.activity.GDTSplashActivity;
import com.lordafen.wumu.ad.base.AdCallback;
import com.lordafen.wumu.ad.base.BaseAd;
import com.lordafen.wumu.ad.config.WumuAdConfig;
import com.lordafen.wumu.ad.utils.GDTFullScreenVideoManage;
import com.lordafen.wumu.ad.utils.GDTRewardAdManager;

public class GDTAd implements BaseAd {
    private static String TAG = "TTAd";

    private boolean isInit = false;

    @Override
    public void init(Context context, WumuAdConfig config) {
        if (isInit){
            return;
        }
        // Set before GDTAdSdk.init runs, so if that call throws, later calls on this instance
        // still return early.
        isInit = true;

        GDTAdSdk.init(context,config.getGdtAdAppId());
    }

    @Override
    public void openSplash(Activity activity, String codeId) {
        Intent intent = new Intent(activity, GDTSplashActivity.class);//跳转到开屏页面
        /** 把代码id传过去 */
        intent.putExtra("splash_rit",codeId);
        activity.startActivity(intent);//启动跳转
    }

    @Override
    public void openRewardVideo(Activity activity, String codeId, AdCallback callback) {
        GDTRewardAdManager rewardAdManager = new GDTRewardAdManager(activity);
        rewardAdManager.loadAd(codeId,callback);
    }

    @Override
    public void openFullScreenVideo(Activity activity, String codeId, AdCallback callback) {
        GDTFullScreenVideoManage fullScreenVideoManage = new GDTFullScreenVideoManage(activity);
        fullScreenVideoManage.loadAd(codeId,callback);
    }
}

/*
 * ByteDance (CSJ) implementation of BaseAd. init configures TTAdSdk once per instance with the app
 * id, name and debug flag from WumuAdConfig. Its TTCustomController turns off the SDK's use of
 * Wi-Fi state, phone state, external writes, location and Android ID, and init then asks the ad
 * manager to request permissions. openSplash starts CSJSplashActivity with the code id under
 * splash_rit, which that activity uses as its slot code. The two video methods each build a new
 * manager per call and pass the callback straight through.
 */
package com.lordafen.wumu.ad.ad;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.bytedance.sdk.openadsdk.LocationProvider;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTCustomController;
import com.lordafen.wumu.ad.activity.CSJSplashActivity;
import com.lordafen.wumu.ad.base.AdCallback;
import com.lordafen.wumu.ad.base.BaseAd;
import com.lordafen.wumu.ad.config.WumuAdConfig;
import com.lordafen.wumu.ad.utils.CSJFullScreenVideoManage;
import com.lordafen.wumu.ad.utils.CSJRewardAdManager;

public class TTAd implements BaseAd {

    private static String TAG = "TTAd";

    /**
     * Kept per instance, so it only blocks repeated init on the same TTAd object.
     */
    private boolean isInit = false;//防止重复初始化

    @Override
    public void init(Context context, WumuAdConfig config) {
        if (isInit){
            return;
        }
        // Set before TTAdSdk.init, so a failure reported through fail is never retried by this
        // instance.
        isInit = true;
        // The init callback only logs; nothing here waits for success before the open methods can
        // be called.
        TTAdSdk.init(context,

                new TTAdConfig.Builder()
                        //appid
                        .appId(config.getTtAdAppId())
                        //使用TextureView
                        .useTextureView(true)
                        //应用展示名称
                        .appName(config.getAppName())
                        //落地页标题栏主题
                        .titleBarTheme(0)
                        //是否允许sdk展示通知栏提示
                        .allowShowNotify(true)
                        //是否允许SDK打印日志
                        .debug(config.isDebug())
                        //允许直接下载的网络状态集合
                        .directDownloadNetworkType(4, 5)
                        //不允许WebView在多进程中使用
                        .supportMultiProcess(false)
                        //控制SDK对定位和设备信息的获取
                        .customController(new TTCustomController() {
                            // Returning false withholds Wi-Fi state, and the other isCanUse
                            // methods below return false to withhold their data in the same way.
                            @Override
                            public boolean isCanUseWifiState() {
                                return false;
                            }

                            @Override
                            public boolean isCanUsePhoneState() {
                                return false;
                            }

                            // Getters that return super supply no value of their own and leave the
                            // SDK's default in place.
                            @Override
                            public String getDevImei() {
                                return super.getDevImei();
                            }

                            @Override
                            public boolean isCanUseWriteExternal() {
                                return false;
                            }

                            @Override
                            public LocationProvider getTTLocation() {
                                return super.getTTLocation();
                            }

                            @Override
                            public boolean isCanUseLocation() {
                                return false;
                            }

                            @Override
                            public String getDevOaid() {
                                return super.getDevOaid();
                            }

                            @Override
                            public String getAndroidId() {
                                return super.getAndroidId();
                            }

                            @Override
                            public boolean isCanUseAndroidId() {
                                return false;
                            }

                            @Override
                            public String getMacAddress() {
                                return super.getMacAddress();
                            }

                            @Override
                            public boolean alist() {
                                return super.alist();
                            }
                        })
                        .build(),

                new TTAdSdk.InitCallback() {
                    @Override
                    public void success() {
                        Log.e("WumuAdSdk", "穿山甲，成功");
                    }

                    @Override
                    public void fail(int code, String msg) {
                        Log.e(TAG, "code: "+code+"，"+msg);
                    }
                });
        // Called straight after init is requested, without waiting for the success callback.
        TTAdSdk.getAdManager().requestPermissionIfNecessary(context);
    }

    /** 打开开屏页面
     *  @param activity
     * @param codeId 代码id
     * */
    @Override
    public void openSplash(Activity activity,String codeId){
        // CSJSplashActivity.getExtraInfo reads this key, and a null or empty codeId there leaves
        // its code id unset.
        Intent intent = new Intent(activity, CSJSplashActivity.class);//跳转到开屏页面
        /** 把代码id传过去 */
        intent.putExtra("splash_rit",codeId);
        activity.startActivity(intent);//启动跳转
    }


    /**
     * 打开 激励视频
     * */
    @Override
    public void openRewardVideo(Activity activity,String codeId, AdCallback callback){
        // A new manager is built on every call and not kept in a field.
        CSJRewardAdManager rewardAdManager = new CSJRewardAdManager(activity);
        rewardAdManager.loadAd(codeId,callback);
    }

    /**
     * 打开全屏视频广告
     */
    @Override
    public void openFullScreenVideo(Activity activity,String codeId,AdCallback callback){
        CSJFullScreenVideoManage fullScreenVideoManage = new CSJFullScreenVideoManage(activity);
        fullScreenVideoManage.loadAd(codeId,callback);
    }

    /**
     * Makes the same request that init makes, so callers can repeat it later with another context.
     */
    public void requestPermissionIfNecessary(Context context) {
        TTAdSdk.getAdManager().requestPermissionIfNecessary(context);
    }
}

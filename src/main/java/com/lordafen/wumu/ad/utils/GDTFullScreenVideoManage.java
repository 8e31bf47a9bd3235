/*
 * Loads and shows one full-screen interstitial through UnifiedInterstitialAD, reporting to
 * AdCallback on close or failure. loadAd creates a fresh ad object on each call via getIAD,
 * applies the video options and starts the load. The listener shows the ad as soon as it is
 * received. The iad field is shared: getIAD assigns it, and both the listener and setVideoOption
 * read it.
 */
package com.lordafen.wumu.ad.utils;

import android.app.Activity;
import android.content.Context;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.ads.rewardvideo.ServerSideVerificationOptions;
import com.qq.e.comm.listeners.NegativeFeedbackListener;
import com.qq.e.comm.util.AdError;
import com.lordafen.wumu.ad.WumuAdSdk;
import com.lordafen.wumu.ad.base.AdCallback;

public class GDTFullScreenVideoManage {
    private Context mContext;
    private UnifiedInterstitialAD iad;
    private Boolean isSuccess = true;

    /**
     * The context must be an Activity, since it is cast to one both to build and to show the ad.
     */
    public GDTFullScreenVideoManage(Context context) {
        this.mContext = context;
    }

    public void loadAd(final String codeId, AdCallback callback) {
        iad = getIAD(codeId,callback);
        // Must follow getIAD, because setVideoOption reads the iad field that getIAD assigns.
        setVideoOption();
        iad.loadFullScreenAD();
    }
    //视频展示配置
    private void setVideoOption() {
        VideoOption videoOption = new VideoOption.Builder()
                .setAutoPlayMuted(false)
                .build();
        iad.setVideoOption(videoOption);
    }

    // 创建全屏插屏广告实例，提供广告位 ID 和广告的事件回调接口。
    private UnifiedInterstitialAD getIAD(String codeId,AdCallback callback) {

        // Assigned to the field here so that the listener, which reads iad when the ad arrives,
        // shows this same object.
        iad =new UnifiedInterstitialAD(
                (Activity) mContext,
                codeId,
                new UnifiedInterstitialADListener(){
                    @Override
                    public void onADReceive() {
                        iad.showFullScreenAD((Activity) mContext);
                    }

                    @Override
                    public void onVideoCached() {

                    }

                    @Override
                    public void onNoAD(AdError adError) {
                        // Both a missing ad here and a render failure below are reported through
                        // onError.
                        callback.onError(adError.getErrorMsg());
                    }

                    @Override
                    public void onADOpened() {

                    }

                    @Override
                    public void onADExposure() {

                    }

                    @Override
                    public void onADClicked() {

                    }

                    @Override
                    public void onADLeftApplication() {

                    }

                    @Override
                    public void onADClosed() {
                        // Reports the Boolean isSuccess as the success data.
                        callback.onSuccess(isSuccess);
                    }

                    @Override
                    public void onRenderSuccess() {

                    }

                    @Override
                    public void onRenderFail() {
                        callback.onError("展示广告失败");
                    }


                }); // 传入 Activity
        // Attaches the user id to server-side verification.
        ServerSideVerificationOptions options = new ServerSideVerificationOptions.Builder()
                .setUserId(String.valueOf(WumuAdSdk.getUserId()))
                .build();
        iad.setServerSideVerificationOptions(options);
        iad.setNegativeFeedbackListener(new NegativeFeedbackListener() {
            @Override
            public void onComplainSuccess() {

            }
        });
        return iad;
    }

}

/*
 * Loads one full-screen video ad through TTAdNative, shows it the moment it loads, and reports
 * through AdCallback when it closes. loadAd builds the slot and starts the request. The load
 * listener stores the ad, attaches the interaction listener and shows it on the Activity given at
 * construction. The isSuccess flag is shared between the skip and close callbacks, so the close
 * result reflects whether a skip happened.
 */
package com.lordafen.wumu.ad.utils;

import android.app.Activity;
import android.content.Context;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.lordafen.wumu.ad.WumuAdSdk;
import com.lordafen.wumu.ad.base.AdCallback;

public class CSJFullScreenVideoManage {
    private Context mContext;
    private TTAdNative mTTAdNative;
    private TTFullScreenVideoAd mttFullVideoAd;
    private Boolean isSuccess = true;

    /**
     * The context must be an Activity, since it is cast to one when the ad is shown.
     */
    public CSJFullScreenVideoManage(Context context) {
        this.mContext = context;
        this.mTTAdNative = WumuAdSdk.getManager().createAdNative(context);
    }

    public void loadAd(final String codeId, AdCallback callback) {

        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId) //广告位id
                .setAdLoadType(TTAdLoadType.LOAD)
                .setOrientation(1)
                .build();
        //请求广告
        mTTAdNative.loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                // Load failures reach the caller with the SDK message only; the error code is
                // dropped.
                callback.onError(message);
            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                mttFullVideoAd = ad;
                // The interaction listener must be set before showFullScreenVideoAd so that the
                // close and skip events are caught.
                mttFullVideoAd.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                    @Override
                    public void onAdShow() {

                    }

                    @Override
                    public void onAdVideoBarClick() {

                    }

                    @Override
                    public void onAdClose() {
                        // Passes the Boolean isSuccess as the success data; it is false if
                        // onSkippedVideo fired before closing.
                        callback.onSuccess(isSuccess);
                    }

                    @Override
                    public void onVideoComplete() {

                    }

                    @Override
                    public void onSkippedVideo() {
                        isSuccess = false;
                    }
                }) ;
                mttFullVideoAd.showFullScreenVideoAd((Activity) mContext,
                        TTAdConstant.RitScenes.GAME_GIFT_BONUS, null);
            }

            @Override
            public void onFullScreenVideoCached() {

            }

            @Override
            public void onFullScreenVideoCached(TTFullScreenVideoAd ad) {

            }
        });

    }
}

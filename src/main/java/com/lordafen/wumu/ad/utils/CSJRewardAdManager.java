/*
 * Loads a reward video through TTAdNative, shows it as soon as it loads, and reports the earned
 * reward when it closes. loadAd requests the ad with the user id attached, and its load callback
 * hands the ad to showAd. showAd wires up three pieces: the main listener records a valid reward
 * in rewardBundleModel, the play-again listener adds further rewards onto it, and the play-again
 * controller always allows another viewing. On close the caller gets the RewardData, or an error
 * if no valid reward arrived.
 */
package com.lordafen.wumu.ad.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.lordafen.wumu.ad.WumuAdSdk;
import com.lordafen.wumu.ad.base.AdCallback;

public class CSJRewardAdManager {
    private static final String TAG = "RewardAdManager管理类";
    /**
     * Scale applied to play-again rewards in updateReward; at 0.5, a replay worth 10 adds 5.
     * Because it is static, it applies to every instance.
     */
    public static float sPlayAgainPercent = 1.0f;
    public static boolean isUsePlatformRewardAmount = false;
    //true 时再看一次的奖励数量按平台返回的奖励比例折算
    private Context mContext;
    private TTAdNative mTTAdNative;
    private boolean mHasShowDownloadActive = false;
    RewardData rewardBundleModel;//激励视频奖励结构

    /**
     * The context must be an Activity, since showAd casts it to one.
     */
    public CSJRewardAdManager(Context context) {
        this.mContext = context;
        this.mTTAdNative = WumuAdSdk.getManager().createAdNative(context);
    }

    /**
     * 加载广告
     */
    public void loadAd(final String codeId, AdCallback callback) {
        // 创建广告请求参数
        AdSlot  adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setAdLoadType(TTAdLoadType.PRELOAD)
                .setOrientation(1)
                .setUserID(String.valueOf(WumuAdSdk.getUserId()))
                .build();
        // 加载广告
        mTTAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                callback.onError(message);
                Log.e(TAG,"Callback --> " + "onError: " + code + ", " + message);
            }

            @Override
            public void onRewardVideoCached() {
                Log.e(TAG,"Callback --> " + "onRewardVideoCached");
            }

            @Override
            public void onRewardVideoCached(TTRewardVideoAd ad) {
                Log.e(TAG,"Callback --> " + "onRewardVideoCached");
            }


            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                Log.e(TAG,"Callback --> " + "onRewardVideoAdLoad");
                // Shows the ad at once, so callers have no separate show step.
                showAd(ad,callback);
            }

        });
    }

    /**
     * 展示广告
     */
    public void showAd(TTRewardVideoAd ad,AdCallback callback){
        // Cleared first so that a reward from an earlier showing cannot be reported for this one.
        rewardBundleModel = null;
        ad.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {

            @Override
            public void onAdShow() {
                Log.d(TAG,"广告展示了");
            }

            @Override
            public void onAdVideoBarClick() {
                Log.d(TAG,"广告滚动了");
            }


            @Override
            public void onAdClose() {
                Log.d(TAG,"广告关闭了");
                // Null here means onRewardArrived never delivered a valid reward, so closing
                // counts as giving up the reward.
                if(rewardBundleModel==null){
                    callback.onError("放弃获取奖励");
                }else {
                    callback.onSuccess(rewardBundleModel);
                }
            }

            @Override
            public void onVideoComplete() {
                Log.d(TAG,"广告播放完成了");
            }

            @Override
            public void onVideoError() {
                Log.d(TAG,"广告播放错误了");
            }

            @Override
            public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg) {
                Log.d(TAG,"广告验证：" + (rewardVerify ? "成功" : "失败"));
            }

            @Override
            public void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo) {
                RewardData data = new RewardData(extraInfo);
                // An invalid reward is only logged; rewardBundleModel stays null and the close
                // reports an error.
                if (!isRewardValid) {
                    //奖励校验失败----log
                    Log.d(TAG,"发送奖励失败"+" code："+data.getServerErrorCode()  + "\n msg："+data.getServerErrorMsg());
                } else {
                    rewardBundleModel = data;
                }
            }

            @Override
            public void onSkippedVideo() {
                Log.e(TAG,"广告播放跳过了");
            }

        });
        ad.setRewardPlayAgainInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
            @Override
            public void onAdShow() {

            }

            @Override
            public void onAdVideoBarClick() {

            }

            @Override
            public void onAdClose() {

            }

            @Override
            public void onVideoComplete() {

            }

            @Override
            public void onVideoError() {

            }

            @Override
            public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg) {

            }

            @Override
            public void onSkippedVideo() {

            }

            @Override
            public void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo) {
                RewardData data = new RewardData(extraInfo);
                //再看一次的奖励累加到当前奖励
                if (isRewardValid && rewardBundleModel != null) {
                    // Passes isPlayAgain as true so that the static sPlayAgainPercent scales the
                    // addition.
                    rewardBundleModel.updateReward(data,
                            true ,
                            isUsePlatformRewardAmount,
                            sPlayAgainPercent);
                }
            }

        });
        // Answers every play-again request with permission granted; the label shows the next
        // count, so count 2 gives "2个".
        ad.setRewardPlayAgainController(new TTRewardVideoAd.RewardAdPlayAgainController() {
            @Override
            public void getPlayAgainCondition(int nextPlayAgainCount, Callback callback) {
                //允许再看一次
                Bundle rewardBundle = new Bundle();
                rewardBundle.putBoolean("play_again_allow", true);
                //下次重播的奖励名称
                rewardBundle.putString("play_again_reward_name", "金币");
                //下次重播的奖励数量
                rewardBundle.putString("play_again_reward_amount", nextPlayAgainCount + "个");

                callback.onConditionReturn(rewardBundle);
            }
        });


        //在获取到广告后展示
        ad.showRewardVideoAd((Activity) mContext);
    }
}

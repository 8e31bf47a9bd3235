/*
 * Loads a reward video through RewardVideoAD, shows it once loaded, and reports on close whether a
 * reward was granted. loadAd clears the reward flag, obtains an ad object from getRewardVideoAD
 * and starts loading. The listener sets mRewarded in onReward and reads it on close. The ad object
 * is kept and reused while the code id stays the same.
 */
package com.lordafen.wumu.ad.utils;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.ads.rewardvideo.ServerSideVerificationOptions;
import com.qq.e.comm.listeners.NegativeFeedbackListener;
import com.qq.e.comm.util.AdError;
import com.lordafen.wumu.ad.WumuAdSdk;
import com.lordafen.wumu.ad.base.AdCallback;

import java.util.Map;

public class GDTRewardAdManager {

    private static final String TAG = "GDTRewardAdManager";

    private RewardVideoAD mRewardVideoAD;
    private Context mContext;
    // 广告位ID 相同时复用已有的 RewardVideoAD 对象，不重复创建
    private String mCurrentPosId;
    private boolean mRewarded = false;
    // The reused ad's listener reports to the callback of the latest load.
    private AdCallback mCallback;


    public GDTRewardAdManager(Context context) {
        this.mContext = context;
    }

    /**
     * 加载广告
     */
    public void loadAd(String codeId, AdCallback callback) {
        // Reset before each load so that a reward from an earlier showing is not reported again.
        mRewarded = false;
        mRewardVideoAD = getRewardVideoAD(codeId, callback);
        mRewardVideoAD.loadAD();//加载广告
    }

    /**
     * 获取广告对象，广告位未变时复用已有对象
     */
    protected RewardVideoAD getRewardVideoAD(String editPosId, AdCallback callback) {
        // Stored before the listener is built; the listener goes through this field, not through
        // the parameter.
        mCallback = callback;
        //监听
        RewardVideoADListener mRewardVideoADListener = new RewardVideoADListener() {

            @Override
            public void onADShow() {

            }

            @Override
            public void onADExpose() {

            }

            @Override
            public void onReward(Map<String, Object> map) {
                Log.d(TAG, map.toString());
                mRewarded = true;
            }

            @Override
            public void onADClick() {

            }

            @Override
            public void onVideoComplete() {

            }

            @Override
            public void onADClose() {
                if (mRewarded) {
                    // Reports a default RewardData (name 激励视频奖励, amount 10, ratio 1), since the
                    // details passed to onReward are only logged.
                    RewardData data = new RewardData();
                    mCallback.onSuccess(data);
                } else {
                    mCallback.onError("放弃获取奖励");
                }
            }

            @Override
            public void onADLoad() {
                // The context must be an Activity for this cast.
                mRewardVideoAD.showAD((Activity) mContext);//展示广告
            }

            @Override
            public void onError(AdError adError) {
                mCallback.onError(adError.getErrorMsg());
            }

            @Override
            public void onVideoCached() {
            }
        };
        RewardVideoAD rewardVideoAD;
        // A new object is built when none exists yet or the code id has changed, for example when
        // switching from id A to id B; the same id reuses the old object.
        if (this.mRewardVideoAD == null || !editPosId.equals(mCurrentPosId)) {
            rewardVideoAD = new RewardVideoAD(mContext,
                    editPosId, mRewardVideoADListener, true);
            rewardVideoAD.setNegativeFeedbackListener(new NegativeFeedbackListener() {
                @Override
                public void onComplainSuccess() {


                }
            });

            // Server-side verification carries the code id as custom data, plus the user id.
            ServerSideVerificationOptions options = new ServerSideVerificationOptions.Builder()
                    .setCustomData(editPosId)
                    .setUserId(String.valueOf(WumuAdSdk.getUserId()))
                    .build();
            rewardVideoAD.setServerSideVerificationOptions(options);

            // Recorded only when a new object is built, for the comparison above on the next load.
            mCurrentPosId = editPosId;
        } else {
            rewardVideoAD = this.mRewardVideoAD;
        }
        return rewardVideoAD;
    }
}

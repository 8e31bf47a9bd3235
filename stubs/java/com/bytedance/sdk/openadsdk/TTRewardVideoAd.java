/*
 * Unlike the CSJ SDK, where these callbacks follow real playback and user action, showing here
 * fires them all in one posted task with a fixed reward and never calls onRewardVerify.
 */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the CSJ ad SDK's TTRewardVideoAd (not served by any registry): showing it reports,
 * through the main looper, onAdShow, onVideoComplete, onRewardArrived(true, 0, extras) and
 * onAdClose; no video plays and no play-again is offered.
 */
public class TTRewardVideoAd {
    private RewardAdInteractionListener mListener;

    public interface RewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg);

        void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo);

        void onSkippedVideo();
    }

    public interface RewardAdPlayAgainController {
        void getPlayAgainCondition(int nextPlayAgainCount, Callback callback);

        interface Callback {
            void onConditionReturn(Bundle bundle);
        }
    }

    TTRewardVideoAd() {
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        mListener = listener;
    }

    /** Never called back: the stand-in offers no play-again. */
    public void setRewardPlayAgainInteractionListener(RewardAdInteractionListener listener) {
    }

    public void setRewardPlayAgainController(RewardAdPlayAgainController controller) {
    }

    public void showRewardVideoAd(Activity activity) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Bundle extra = new Bundle();
                extra.putInt("reward_extra_key_error_code", 0);
                extra.putString("reward_extra_key_error_msg", "");
                extra.putString("reward_extra_key_reward_name", "reward");
                extra.putInt("reward_extra_key_reward_amount", 1);
                extra.putFloat("reward_extra_key_reward_propose", 1f);
                mListener.onAdShow();
                mListener.onVideoComplete();
                mListener.onRewardArrived(true, 0, extra);
                mListener.onAdClose();
            }
        });
    }
}

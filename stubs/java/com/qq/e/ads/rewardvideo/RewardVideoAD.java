package com.qq.e.ads.rewardvideo;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.qq.e.comm.listeners.NegativeFeedbackListener;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the GDT ad SDK's RewardVideoAD (not served by any registry): loadAD reports onADLoad;
 * showAD reports onADShow, onVideoComplete, onReward({transId}) and onADClose; all through the
 * main looper, with no network and no video.
 */
public class RewardVideoAD {
    private final RewardVideoADListener mListener;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public RewardVideoAD(Context context, String posId, RewardVideoADListener listener, boolean volumeOn) {
        mListener = listener;
    }

    public void setNegativeFeedbackListener(NegativeFeedbackListener listener) {
    }

    public void setServerSideVerificationOptions(ServerSideVerificationOptions options) {
    }

    public void loadAD() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mListener.onADLoad();
            }
        });
    }

    public void showAD(Activity activity) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Map<String, Object> reward = new HashMap<>();
                reward.put("transId", UUID.randomUUID().toString());
                // No onADExpose or onVideoCached is sent here, unlike the SDK.
                mListener.onADShow();
                mListener.onVideoComplete();
                mListener.onReward(reward);
                mListener.onADClose();
            }
        });
    }
}

package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the CSJ ad SDK's TTFullScreenVideoAd (not served by any registry): showing it
 * reports onAdShow then onAdClose through the main looper; no video plays.
 */
public class TTFullScreenVideoAd {
    private FullScreenVideoAdInteractionListener mListener;

    public interface FullScreenVideoAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onSkippedVideo();
    }

    TTFullScreenVideoAd() {
    }

    public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
        mListener = listener;
    }

    public void showFullScreenVideoAd(Activity activity, TTAdConstant.RitScenes scene, String sceneName) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                mListener.onAdShow();
                mListener.onAdClose();
            }
        });
    }
}

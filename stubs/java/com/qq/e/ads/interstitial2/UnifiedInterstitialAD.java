package com.qq.e.ads.interstitial2;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.rewardvideo.ServerSideVerificationOptions;
import com.qq.e.comm.listeners.NegativeFeedbackListener;

/**
 * Stand-in for the GDT ad SDK's UnifiedInterstitialAD (not served by any registry):
 * loadFullScreenAD reports onADReceive; showFullScreenAD reports onADOpened then onADClosed; all
 * through the main looper, with no network and no video.
 */
public class UnifiedInterstitialAD {
    private final UnifiedInterstitialADListener mListener;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public UnifiedInterstitialAD(Activity activity, String posId, UnifiedInterstitialADListener listener) {
        mListener = listener;
    }

    public void setVideoOption(VideoOption option) {
    }

    public void setServerSideVerificationOptions(ServerSideVerificationOptions options) {
    }

    public void setNegativeFeedbackListener(NegativeFeedbackListener listener) {
    }

    public void loadFullScreenAD() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mListener.onADReceive();
            }
        });
    }

    public void showFullScreenAD(Activity activity) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // onADExposure and onVideoCached never come from this stub, unlike the SDK.
                mListener.onADOpened();
                mListener.onADClosed();
            }
        });
    }
}

package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

/**
 * Stand-in for the CSJ ad SDK's TTNativeExpressAd (not served by any registry): render() reports
 * onRenderSuccess through the main looper with a plain grey placeholder view and the slot's
 * express size in dp, unless the ad was destroyed first; no carousel, no dislike dialog.
 */
public class TTNativeExpressAd {
    private final Context mContext;
    private final AdSlot mSlot;
    private ExpressAdInteractionListener mListener;

    public interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);
    }

    TTNativeExpressAd(Context context, AdSlot slot) {
        mContext = context;
        mSlot = slot;
    }

    public void setSlideIntervalTime(int intervalTime) {
    }

    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        mListener = listener;
    }

    public void setDislikeCallback(Activity activity, TTAdDislike.DislikeInteractionCallback callback) {
    }

    /** Drops the listener: a destroyed ad reports nothing more. */
    public void destroy() {
        mListener = null;
    }

    public void render() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mListener == null) {
                    return;
                }
                View view = new View(mContext);
                view.setBackgroundColor(Color.GRAY);
                mListener.onRenderSuccess(view, mSlot.mExpressWidth, mSlot.mExpressHeight);
            }
        });
    }
}

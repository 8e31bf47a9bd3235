package com.bytedance.sdk.openadsdk;

import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

/**
 * Stand-in for the CSJ ad SDK's CSJSplashAd (not served by any registry): shows a plain grey
 * placeholder filling the container; a click on it closes the ad (onSplashAdClose, type 1).
 */
public class CSJSplashAd {
    private SplashAdListener mListener;

    public interface SplashAdListener {
        void onSplashAdShow(CSJSplashAd ad);

        void onSplashAdClick(CSJSplashAd ad);

        void onSplashAdClose(CSJSplashAd ad, int closeType);
    }

    public interface SplashClickEyeListener {
    }

    CSJSplashAd() {
    }

    /** Adds the placeholder at once; onSplashAdShow follows through the main looper. */
    public void showSplashView(ViewGroup container) {
        View view = new View(container.getContext());
        view.setBackgroundColor(Color.GRAY);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onSplashAdClose(CSJSplashAd.this, 1);
            }
        });
        container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                mListener.onSplashAdShow(CSJSplashAd.this);
            }
        });
    }

    public void setSplashAdListener(SplashAdListener listener) {
        mListener = listener;
    }
}

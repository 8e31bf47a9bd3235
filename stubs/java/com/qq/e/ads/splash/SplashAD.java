package com.qq.e.ads.splash;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

/**
 * Stand-in for the GDT ad SDK's SplashAD (not served by any registry): fetchAndShowIn adds, through
 * the main looper, a plain grey placeholder filling the container; a click on it dismisses the ad
 * (onADDismissed). The fetch delay is not used.
 */
public class SplashAD {
    private final SplashADListener mListener;

    public SplashAD(Context context, String posId, SplashADListener listener, int fetchDelay) {
        mListener = listener;
    }

    public void fetchAndShowIn(final ViewGroup container) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                View view = new View(container.getContext());
                view.setBackgroundColor(Color.GRAY);
                // Only a click dismisses it here. The SDK's splash also ends itself when its
                // countdown runs out.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mListener.onADDismissed();
                    }
                });
                container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
            }
        });
    }
}

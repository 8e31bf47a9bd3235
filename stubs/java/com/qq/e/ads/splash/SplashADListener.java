package com.qq.e.ads.splash;

import com.qq.e.comm.util.AdError;

/**
 * Stand-in for the GDT ad SDK's SplashADListener (not served by any registry): only the calls
 * GDTSplashActivity handles.
 */
public interface SplashADListener {
    void onADDismissed();

    void onNoAD(AdError adError);
}

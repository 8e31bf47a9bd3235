/*
 * Ad provider contract: init with a context and WumuAdConfig, then open splash, reward-video or
 * full-screen ads by code id.
 */
package com.lordafen.wumu.ad.base;

import android.app.Activity;
import android.content.Context;

import com.lordafen.wumu.ad.config.WumuAdConfig;

public interface BaseAd {
    void init(Context context, WumuAdConfig config);
    void openSplash(Activity activity, String codeId);
    void openRewardVideo(Activity activity, String codeId, AdCallback callback);
    void openFullScreenVideo(Activity activity, String codeId, AdCallback callback);
}

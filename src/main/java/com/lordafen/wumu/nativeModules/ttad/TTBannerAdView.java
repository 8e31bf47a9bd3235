/*
 * Native banner ad view for React Native that loads an express banner from the ad SDK whenever it
 * is attached to a window. The loaded ad is configured, bound to its listeners and rendered; on
 * successful render its view replaces this layout's children, while load or render errors clear
 * them. Because children arrive after React's layout pass, requestLayout posts a manual measure
 * and layout so the ad view gets sized and positioned.
 */
package com.lordafen.wumu.nativeModules.ttad;

import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.facebook.react.bridge.ReactContext;

import java.util.List;

public class TTBannerAdView extends LinearLayout {
    /**
     * Banner slot id sent with every ad request.
     */
    private static String CODEID = "YOUR_BANNER_CODE_ID";
    private TTNativeExpressAd mTTAd;
    private ReactContext mContext;

    public TTBannerAdView(ReactContext context) {
        super(context);
        mContext = context;
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Each attach starts a fresh load, paired with the release in onDetachedFromWindow.
        loadBannerAd(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The next attach loads a new ad, so the loaded one is released here.
        if (mTTAd != null) {
            mTTAd.destroy();
            mTTAd = null;
        }
    }

    /**
     * Re-applies the view's current size and position to itself and its children, using exact
     * specs from the existing bounds.
     */
    private final Runnable measureAndLayout = new Runnable() {
        @Override
        public void run() {
            measure(
                    MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.EXACTLY));
            layout(getLeft(), getTop(), getRight(), getBottom());
        }
    };

    @Override
    public void requestLayout() {
        super.requestLayout();
        // Children added by the SDK after React has laid out the view would otherwise stay
        // unmeasured and unpositioned, so a manual pass is posted after every layout request.
        post(measureAndLayout);
    }


    public void loadBannerAd(final TTBannerAdView rootView) {
        //sdk未初始化时不加载
        TTAdManager mTTAdManager = TTAdSdk.getAdManager();
        if (mTTAdManager == null) {
            Log.d("TTBannerAdView", "没有初始化");
            return;
        }
        // Requests a single ad; the express size 600 by 150 and image size 640 by 320 are passed
        // to the SDK unchanged.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(CODEID)
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(600, 150)
                .setImageAcceptedSize(640, 320)
                .build();

        // The ad native object is created from the activity currently held by the React context.
        mTTAdManager.createAdNative(mContext.getCurrentActivity()).loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                //加载出错
                Log.d("TTBannerAdView", message);
                rootView.removeAllViews();
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                if (ads == null || ads.size() == 0) {
                    return;
                }
                mTTAd = ads.get(0);
                // Only the first returned ad is used; the slide interval is set to 30 * 1000 =
                // 30000 ms.
                mTTAd.setSlideIntervalTime(30 * 1000);
                bindAdListener(mTTAd, rootView);
                //调用render开始渲染广告
                mTTAd.render();

            }
        });
    }

    private void bindAdListener(TTNativeExpressAd ad, TTBannerAdView rootView) {
        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
            }

            @Override
            public void onAdShow(View view, int type) {
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                rootView.removeAllViews();
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                // Any previous ad view is removed first, so the layout holds at most one rendered
                // banner.
                rootView.removeAllViews();
                // 返回view的宽高 单位 dp
                rootView.addView(view);
            }
        });
        //dislike设置
        bindDislike(ad, false);
    }

    /**
     * Registers the dislike callback against the current activity; all three hooks are empty.
     */
    private void bindDislike(TTNativeExpressAd ad, boolean customStyle) {
        ad.setDislikeCallback(mContext.getCurrentActivity(), new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onShow() {

            }

            @Override
            public void onSelected(int position, String value, boolean enforce) {

            }

            @Override
            public void onCancel() {

            }
        });
    }

    @Override
    protected void measureChildren(int widthMeasureSpec, int heightMeasureSpec) {
        super.measureChildren(widthMeasureSpec, heightMeasureSpec);

        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            // Every child is measured again with the parent's specs after the default pass,
            // including ones the default pass skips.
            child.measure(widthMeasureSpec, heightMeasureSpec);
        }
    }


}

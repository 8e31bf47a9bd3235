/*
 * Full-screen splash page that plays a bundled video and takes the ad code id from the splash_rit
 * extra. VIP users wait two seconds on a background thread before it closes. Everyone else gets a
 * CSJ splash ad loaded into the container with a 3000 ms timeout. Every exit path only finishes
 * this activity, from either goToMainActivity or the listener when the ad closes. The back key is
 * swallowed, and once the activity has been stopped, its next resume finishes it at once.
 */
package com.lordafen.wumu.ad.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.VideoView;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.CSJAdError;
import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.lordafen.wumu.R;
import com.lordafen.wumu.ad.utils.UIUtils;
import com.lordafen.wumu.nativeModules.appInfo.AppInfoModule;

import java.lang.ref.WeakReference;

/**
 * 开屏广告服务
 * 会员用户等待2秒后直接关闭，其他用户加载穿山甲开屏广告。
 */
public class CSJSplashActivity extends Activity {

    /**
     * Holds the rendered ad view; it is emptied before the ad is shown and again on exit.
     */
    private FrameLayout mSplashContainer;
    private static final String TAG = "SplashActivity";
    /**
     * 开屏广告加载超时时间
     */
    private static final int AD_TIME_OUT = 3000;
    /**
     * Stays null when the extra is missing or empty, and is passed unchanged to the AdSlot.
     */
    private String mCodeId;
    private TTAdNative mTTAdNative;
    /**
     * Set in onStop and read in onResume, so only a resume after a stop closes the page.
     */
    private boolean mForceGoMain;
    private CSJSplashAd mSplashAd;
    private VideoView mVideoView;
    private CSJSplashAd.SplashClickEyeListener mSplashClickEyeListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.launch_screen);
        // initUI creates mTTAdNative and getExtraInfo sets mCodeId, and loadSplashAd needs both,
        // so this order must hold.
        initUI();
        getExtraInfo();
        //判断会员
        if (AppInfoModule.isVipUser(this)){
            // The sleep runs off the UI thread so the video keeps playing, and the finish is
            // posted back with runOnUiThread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // An interruption is only printed, and the page still closes afterwards.
                        Thread.sleep(2000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    CSJSplashActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            goToMainActivity();
                        }
                    });

                }
            }).start();

        }else {
            loadSplashAd();
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            //屏蔽返回键
            return true;
        }
        return super.dispatchKeyEvent(event);
    }


    /** 获取参数 */
    private void getExtraInfo() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        String codeId = intent.getStringExtra("splash_rit");
        // A null or empty extra leaves mCodeId as it was.
        if (!TextUtils.isEmpty(codeId)) {
            mCodeId = codeId;
        }
    }

    @Override
    protected void onResume() {
        /** 页面曾经进入过onStop时，回到前台直接跳过开屏 */
        if (mForceGoMain) {
            goToMainActivity();
        }
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mForceGoMain = true;
    }

    /** 初始化界面 */
    public void initUI() {
        mSplashContainer = findViewById(R.id.main_content);
        // Built here because loadSplashAd reuses this instance instead of creating its own.
        mTTAdNative = TTAdSdk.getAdManager().createAdNative(this);

        //显示视频开屏
        mVideoView = findViewById(R.id.video);
        // An android.resource URI made from the package name and the raw resource id points at the
        // video bundled in the APK.
        String uri = "android.resource://" + getPackageName() + "/" +R.raw.producthon_banner;
        mVideoView.setVideoURI(Uri.parse(uri));
        // Puts the video's surface above the rest of the window.
        mVideoView.setZOrderOnTop(true);
        mVideoView.start();


        showFullScreen();
    }

    /** 设置全屏布局，状态栏透明 */
    private void showFullScreen() {
        // setStatusBarColor needs API 21, so older devices keep their default status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            View decorView = window.getDecorView();
            //内容延伸到状态栏下方
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
    }

    /** 加载开屏广告 */
    private void loadSplashAd() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getRealMetrics(dm);
        float expressViewWidth = UIUtils.getScreenWidthDp(this);

        int widthPixels = UIUtils.getScreenWidthInPx(this);
        int heightPixels = UIUtils.getScreenHeight(this);


        // The same 80 dp is taken off twice, once in dp and once in pixels. For a 2340 px screen
        // at density 3, that gives 780 − 80 = 700 dp and 2340 − 240 = 2100 px.
        float expressViewHeight = UIUtils.px2dip(this, heightPixels);
        expressViewHeight = expressViewHeight-80;

        int imageHeightPixels = heightPixels-UIUtils.dp2px(this, 80);

        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(mCodeId)
                .setAdLoadType(TTAdLoadType.LOAD)
                //模板广告期望的大小，单位dp
                .setExpressViewAcceptedSize(expressViewWidth, expressViewHeight)
                .setImageAcceptedSize(widthPixels,imageHeightPixels)
                .build();
        /** 设置广告监听 */
        CSJSplashAd.SplashAdListener listener = new SplashAdListener(this,false);
        // AD_TIME_OUT is the last argument, so the load gives up after 3000 ms.
        mTTAdNative.loadSplashAd(adSlot, new TTAdNative.CSJSplashAdListener() {
            @Override
            public void onSplashLoadSuccess() {
            }

            @Override
            public void onSplashLoadFail(CSJAdError csjAdError) {
                // Any load failure, including the timeout, closes the page.
                goToMainActivity();
            }

            @Override
            public void onSplashRenderSuccess(CSJSplashAd csjSplashAd) {
                if ( csjSplashAd == null ) {
                    return;
                }
                mSplashAd = csjSplashAd;
                /** 展示开屏广告 */
                mSplashContainer.removeAllViews();
                mSplashAd.showSplashView(mSplashContainer);
                mSplashAd.setSplashAdListener(listener);

            }

            @Override
            public void onSplashRenderFail(CSJSplashAd csjSplashAd, CSJAdError csjAdError) {
                /** 如果有失败的回调,需要把开屏view隐藏 */
                goToMainActivity();
            }
        }, AD_TIME_OUT);
    }


    /** 跳转到主页面 */
    private void goToMainActivity() {
        // Only clears the container and finishes this activity; no other screen is started here.
        if ( mSplashContainer != null ) {
            mSplashContainer.removeAllViews();
        }
        finish();
    }

    /**
     * Static and holding the activity weakly, so that the listener attached to the ad does not
     * keep the activity reachable after it has finished.
     */
    public static class SplashAdListener implements CSJSplashAd.SplashAdListener {
        public WeakReference<Activity> mContextRef;
        public SplashAdListener(Activity context, boolean isExpress) {
            mContextRef = new WeakReference<Activity>(context);
        }



        private void goToMainActivity() {
            // If the activity has already been collected, the close does nothing.
            if ( mContextRef.get() == null ) {
                return;
            }
            mContextRef.get().finish();
        }

        @Override
        public void onSplashAdShow(CSJSplashAd csjSplashAd) {
            Log.d( TAG, "onAdShow" );
        }

        @Override
        public void onSplashAdClick(CSJSplashAd csjSplashAd) {
            Log.d( TAG, "onAdClicked" );
        }

        @Override
        public void onSplashAdClose(CSJSplashAd csjSplashAd, int i) {
            // Finishes the page no matter which close type i the SDK reports.
            goToMainActivity();
        }

    }



}

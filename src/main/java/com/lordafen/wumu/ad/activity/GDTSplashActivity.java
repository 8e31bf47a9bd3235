/*
 * Shows a splash screen while a bundled video plays full screen. Members wait two seconds on a
 * background thread; everyone else gets a splash ad fetched into mSplashContainer. Every exit goes
 * through goToMainActivity, which empties the container and finishes the activity. onCreate runs
 * initUI before loadSplashAd because the ad needs the container to exist. mForceGoMain is set in
 * onStop and read in onResume, and the back key is swallowed, so the screen cannot be dismissed by
 * hand.
 */
package com.lordafen.wumu.ad.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.VideoView;

import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;
import com.lordafen.wumu.R;
import com.lordafen.wumu.nativeModules.appInfo.AppInfoModule;

/**
 * 优量汇开屏广告页面
 * 会员用户等待2秒后直接关闭，其他用户加载优量汇开屏广告，广告关闭或没有广告时关闭页面。
 */
public class GDTSplashActivity extends Activity {

    private FrameLayout mSplashContainer;
    private static final String TAG = "GDTSplashActivity";
    /**
     * 开屏广告加载超时时间
     */
    private static final int AD_TIME_OUT = 3000;
    /**
     * Ad slot id taken from the "splash_rit" extra; it stays null when the extra is missing or
     * empty.
     */
    private String mCodeId;
    /**
     * Set on the first onStop and never cleared.
     */
    private boolean mForceGoMain;
    private SplashAD mSplashAD;
    private VideoView mVideoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.launch_screen);
        // Must come before loadSplashAd, which empties and fills mSplashContainer.
        initUI();
        getExtraInfo();
        //判断会员
        if (AppInfoModule.isVipUser(this)){
            // Same as CSJSplashActivity: members see the bundled video for 2 seconds, no ad.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(2000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    GDTSplashActivity.this.runOnUiThread(new Runnable() {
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
        mSplashContainer = (FrameLayout) findViewById(R.id.main_content);

        //显示视频开屏
        mVideoView = (VideoView)findViewById(R.id.video);
        String uri = "android.resource://" + getPackageName() + "/" +R.raw.producthon_banner;
        mVideoView.setVideoURI(Uri.parse(uri));
        // Puts the video's surface above the rest of the window.
        mVideoView.setZOrderOnTop(true);
        mVideoView.start();

        showFullScreen();
    }

    /** 设置全屏布局，状态栏透明 */
    private void showFullScreen() {
        // setStatusBarColor needs API 21, so older devices keep the default bar.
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
        // The ad is closed, or never came: either way the activity closes.
        mSplashAD = new SplashAD(this, mCodeId, new SplashADListener() {
            @Override
            public void onADDismissed() {
                goToMainActivity();
            }

            @Override
            public void onNoAD(AdError adError) {
                Log.d(TAG, "onNoAD: " + adError.getErrorCode() + ", " + adError.getErrorMsg());
                goToMainActivity();
            }
        }, AD_TIME_OUT);
        /** 展示开屏广告 */
        mSplashContainer.removeAllViews();
        mSplashAD.fetchAndShowIn(mSplashContainer);
    }

    /** 跳转到主页面 */
    private void goToMainActivity() {
        if ( mSplashContainer != null ) {
            mSplashContainer.removeAllViews();
        }
        finish();
    }
}

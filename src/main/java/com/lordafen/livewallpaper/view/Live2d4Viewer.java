/*
 * Shows a version-4 model through the static NativeLive2d bindings, with Java only forwarding
 * lifecycle, surface and input events. onCreate hands the model and background paths, plus the
 * hit-area, text and fps settings, to native code before any surface exists. The SurfaceHolder
 * callback then gives native code the surface, re-applies offset and scale, and reports size
 * changes and destruction. Pause, resume and visibility changes stop or restart native playback.
 * Setting changes re-read the Live2dSetupManager singleton and forward the new value.
 */
package com.lordafen.livewallpaper.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.blankj.utilcode.util.ToastUtils;
import com.lordafen.livewallpaper.R;
import com.lordafen.livewallpaper.core.NativeLive2d;
import com.lordafen.livewallpaper.service.Live2dSetupManager;
import com.lordafen.livewallpaper.util.FileUtil;

public class Live2d4Viewer extends Live2dViewerBase {
    private SurfaceView surfaceView;
    public int version = 4;
    /**
     * Starts false to match the value sent to native code in onCreate. nativeShowHitArea flips it
     * and sends the result, which keeps the two in step.
     */
    private boolean isShowHitArea = false;

    public Live2d4Viewer() {

    }

    @Override
    public int getVersion() {
        return 4;
    }

    @Override
    public void onVisibleChange(boolean isVisible) {
        // When visible, playback restarts. When hidden, sounds are stopped and playback is paused.
        if (isVisible) {
            NativeLive2d.start();
        } else {
            NativeLive2d.stopSounds();
            NativeLive2d.pause();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs in onCreate, before onCreateView inflates the surface, so the model and background
        // paths are set before any surface callback can arrive.
        NativeLive2d.nativeOnCreate(Live2dSetupManager.getInstance().live2dModelPath,Live2dSetupManager.getInstance().live2dBkPath);
        NativeLive2d.nativeSetDrawHitArea(isShowHitArea); //默认不显示响应区域
        NativeLive2d.nativeSetShowText(Live2dSetupManager.getInstance().live2dShowText); //设置是否显示文字
        NativeLive2d.nativeSetFps(Live2dSetupManager.getInstance().live2dFps); //设置fps
    }

    @Override
    public void nativeOnFpsChange() {
        NativeLive2d.nativeSetFps(Live2dSetupManager.getInstance().live2dFps);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.live2d4_viewer, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initView();
    }

    public void initView() {
        surfaceView = getView().findViewById(R.id.viewer);
        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {

            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                // Offset and scale are sent again each time a surface is created, so the current
                // singleton values apply to the new surface.
                NativeLive2d.nativeOnSurfaceCreate(holder.getSurface());

                NativeLive2d.nativeOnPositionChange(Live2dSetupManager.getInstance().live2dTransX,Live2dSetupManager.getInstance().live2dTransY);
                NativeLive2d.nativeOnScaleChange(Live2dSetupManager.getInstance().live2dScale);
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                // Passes the surface size in pixels. Android calls this at least once after
                // surfaceCreated.
                NativeLive2d.nativeOnSurfaceChange(width,height);

            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                // Tells native code the surface is gone before the holder gives it up.
                NativeLive2d.nativeOnSurfaceDestroy();
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();

        // A paused fragment halts native playback and its sounds. onResume starts playback again.
        NativeLive2d.pause();
        NativeLive2d.stopSounds();

    }

    @Override
    public void onResume() {
        super.onResume();
        NativeLive2d.start();
    }

    @Override
    public void nativeOnSourceChange() {
        NativeLive2d.nativeOnSourceChange(Live2dSetupManager.getInstance().live2dModelPath,Live2dSetupManager.getInstance().live2dBkPath);
    }

    @Override
    public void nativeOnPositionChange() {
        NativeLive2d.nativeOnPositionChange(Live2dSetupManager.getInstance().live2dTransX,Live2dSetupManager.getInstance().live2dTransY);
    }

    @Override
    public void nativeOnScaleChange() {
        NativeLive2d.nativeOnScaleChange(Live2dSetupManager.getInstance().live2dScale);
    }

    @Override
    public void nativeOnShowTextChange() {
        NativeLive2d.nativeSetShowText(Live2dSetupManager.getInstance().live2dShowText);
    }



    @Override
    public void nativeDestory() {
        // Triggers the same native teardown that onDestroy runs.
        NativeLive2d.nativeOnDestroy();
    }

    @Override
    public void nativeShowHitArea() {
        isShowHitArea = !isShowHitArea;
        NativeLive2d.nativeSetDrawHitArea(isShowHitArea);
        // The toast reports which state the toggle has just switched to.
        ToastUtils.showShort(isShowHitArea ? "显示响应区域" : "隐藏响应区域");
    }

    @Override
    public String onCapture() {
        return FileUtil.saveSurfaceViewToPng(surfaceView,this.getCaptrueSavePath());
    }

    @Override
    public void onTouchEvent(MotionEvent event) {
        // getX and getY read the first pointer, in the view's own coordinate space.
        final float touchX = event.getX();
        final float touchY = event.getY();
        // Pointer events are ignored; a cancelled gesture ends as a lifted one does.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                NativeLive2d.nativeOnSurfaceTouchBegin(touchX,touchY);
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                NativeLive2d.nativeOnSurfaceTouchEnded(touchX,touchY);
                break;
            case MotionEvent.ACTION_MOVE:
                NativeLive2d.nativeOnSurfaceTouchMoved(touchX,touchY);
                break;
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Native teardown follows the fragment's own onDestroy.
        NativeLive2d.nativeOnDestroy();
    }

    @Override
    public void playMotion(String group, int no) {
        // Forwards the motion group name and index to native code unchanged.
        NativeLive2d.playMotion(group,no);
    }
}

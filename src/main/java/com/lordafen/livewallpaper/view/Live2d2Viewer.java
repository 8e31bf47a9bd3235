/*
 * Shows a version-2 model on a GLSurfaceView drawn by a Java-side Live2DRenderer, not through
 * native calls. Once the view is inflated, initView finds the surface and initRender builds the
 * renderer from the paths, offset and scale held by the Live2dSetupManager singleton. Later
 * setting changes re-read that singleton and push the new values to the renderer. The fps,
 * show-text, visibility and native-destroy hooks do nothing here.
 */
package com.lordafen.livewallpaper.view;

import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lordafen.livewallpaper.R;
import com.lordafen.livewallpaper.service.Live2dSetupManager;
import com.lordafen.livewallpaper.service.live2d2.Live2DRenderer;
import com.lordafen.livewallpaper.util.FileUtil;

public class Live2d2Viewer extends Live2dViewerBase {
    private GLSurfaceView surfaceView;

    /**
     * Created in initRender, after the view exists. The change hooks, touch, motion and onDestroy
     * all use it, so they rely on onViewCreated having run first.
     */
    Live2DRenderer renderer;

    public Live2d2Viewer() {

    }

    @Override
    public int getVersion() {
        return 2;
    }

    @Override
    public void onVisibleChange(boolean isVisible) {

    }

    @Override
    public void nativeOnFpsChange() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.live2d2_viewer, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initView();

    }


    public void initView() {
        this.surfaceView = getView().findViewById(R.id.viewer);

        // Must follow the assignment of surfaceView, because initRender calls setRenderer on it.
        initRender();
    }

    @Override
    public void nativeOnShowTextChange() {

    }

    @Override
    public void nativeOnSourceChange() {
        // Hands both the new model path and the new background path to the live renderer, so the
        // renderer is not rebuilt.
        renderer.sourceChange(Live2dSetupManager.getInstance().live2dModelPath,Live2dSetupManager.getInstance().live2dBkPath);
    }

    public void initRender() {

        renderer = new Live2DRenderer(getContext(), Live2dSetupManager.getInstance().live2dModelPath,
                Live2dSetupManager.getInstance().live2dBkPath,
                Live2dSetupManager.getInstance().live2dTransX,
                Live2dSetupManager.getInstance().live2dTransY,
                Live2dSetupManager.getInstance().live2dScale
        );
        surfaceView.setRenderer(renderer);
        // Continuous mode redraws every frame without waiting for requestRender.
        surfaceView.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);

    }

    @Override
    public void nativeOnPositionChange() {
        renderer.setPosition(Live2dSetupManager.getInstance().live2dTransX,Live2dSetupManager.getInstance().live2dTransY);
    }

    @Override
    public void nativeOnScaleChange() {
        renderer.setScale(Live2dSetupManager.getInstance().live2dScale);
    }

    @Override
    public String onCapture() {
        // Writes the surface to a timestamped PNG path supplied by the base class and returns what
        // the file helper returns.
        return FileUtil.saveSurfaceViewToPng(surfaceView,this.getCaptrueSavePath());
    }

    @Override
    public void onTouchEvent(MotionEvent event) {
        renderer.onTouchEvent(event);
    }

    @Override
    public void nativeDestory() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The renderer is released after the base fragment teardown.
        renderer.release();
    }

    @Override
    public void playMotion(String group, int no) {
        renderer.playMotion(group,no);
    }
}

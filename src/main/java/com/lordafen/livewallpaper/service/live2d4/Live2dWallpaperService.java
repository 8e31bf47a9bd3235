/*
 * A live wallpaper whose engine drives the static NativeLive2d interface. onCreate passes the
 * context and the saved model, background, text and fps settings to the native side. The setup
 * listener forwards later changes, and surface, visibility and touch callbacks are relayed.
 * Position and scale are applied on each new surface. The static helpers check whether this
 * service is the current wallpaper, toggle it by clearing it or opening the system chooser, and
 * clear it.
 */
package com.lordafen.livewallpaper.service.live2d4;

import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.lordafen.livewallpaper.core.NativeLive2d;
import com.lordafen.livewallpaper.service.Live2dSetupManager;

import java.io.IOException;

/**
 * Wallpaper for new format (v3/v4) model packages, drawn by the native library on the
 * wallpaper's surface, as Live2d4Viewer does in the app.
 */
public class Live2dWallpaperService extends WallpaperService {
    /**
     * 创建引擎
     */
    @Override
    public WallpaperService.Engine onCreateEngine() {
        // Each wallpaper instance or preview gets a new engine.
        return new MyEngine();
    }

    /**
     * The native side holds a single model, so the engine made last is the one drawn.
     */
    class MyEngine extends WallpaperService.Engine {

        Live2dSetupManager live2dSetupManager;

        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);
            // Needed for onTouchEvent to receive touches at all.
            setTouchEventsEnabled(true);
            // Set before nativeOnCreate, since the native side uses the context for its sounds,
            // tips and text images.
            NativeLive2d.setContext(Live2dWallpaperService.this);
            // Follows the settings saved by the app's process; also becomes getInstance(), which
            // PlaySounds reads the voice switch from.
            live2dSetupManager = new Live2dSetupManager(Live2dWallpaperService.this, onLive2dModelSetupChange); //模型参数配置初始化
            // The model and background paths come from the setup manager just built, so its
            // constructor must run first.
            NativeLive2d.nativeOnCreate(live2dSetupManager.live2dModelPath, live2dSetupManager.live2dBkPath);
            // Hit areas are never drawn on the wallpaper.
            NativeLive2d.nativeSetDrawHitArea(false);
            NativeLive2d.nativeSetShowText(live2dSetupManager.live2dShowText);
            NativeLive2d.nativeSetFps(live2dSetupManager.live2dFps);
        }

        public Live2dSetupManager.OnLive2dModelSetupChange onLive2dModelSetupChange = new Live2dSetupManager.OnLive2dModelSetupChange() {
            @Override
            public void onModelChange(String s) {
                // The argument is not used. Both current paths are re-sent, so a change to either
                // one reloads the pair.
                NativeLive2d.nativeOnSourceChange(live2dSetupManager.live2dModelPath, live2dSetupManager.live2dBkPath);
            }

            @Override
            public void onModelBkChange(String s) {
                NativeLive2d.nativeOnSourceChange(live2dSetupManager.live2dModelPath, live2dSetupManager.live2dBkPath);
            }

            @Override
            public void onScaleChange(float f) {
                // Only the scale arrives as the argument. The offsets keep the values last sent.
                NativeLive2d.nativeOnScaleChange(f);
            }

            @Override
            public void onTransXChange(float f) {
                // Both offsets are sent together, read from the manager's fields rather than from
                // f.
                NativeLive2d.nativeOnPositionChange(live2dSetupManager.live2dTransX, live2dSetupManager.live2dTransY);
            }

            @Override
            public void onTransYChange(float f) {
                NativeLive2d.nativeOnPositionChange(live2dSetupManager.live2dTransX, live2dSetupManager.live2dTransY);
            }

            // PlaySounds reads the new value itself; turning voice off also stops the sound playing.
            @Override
            public void onVoiceChange(boolean n) {
                // Only the off case needs action here.
                if (!n) {
                    NativeLive2d.stopSounds();
                }
            }

            @Override
            public void onFpsChange(int n) {
                NativeLive2d.nativeSetFps(n);
            }

            @Override
            public void onShowTextChange(boolean n) {
                NativeLive2d.nativeSetShowText(n);
            }
        };

        @Override
        public void onSurfaceCreated(SurfaceHolder holder) {
            super.onSurfaceCreated(holder);
            // Position and scale are applied after the surface is passed in, and again on each new
            // surface, since onCreate never sets them.
            NativeLive2d.nativeOnSurfaceCreate(holder.getSurface());
            NativeLive2d.nativeOnPositionChange(live2dSetupManager.live2dTransX, live2dSetupManager.live2dTransY);
            NativeLive2d.nativeOnScaleChange(live2dSetupManager.live2dScale);
        }

        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            super.onSurfaceChanged(holder, format, width, height);
            NativeLive2d.nativeOnSurfaceChange(width, height);
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            super.onSurfaceDestroyed(holder);
            NativeLive2d.nativeOnSurfaceDestroy();
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            super.onVisibilityChanged(visible);
            // Drawing resumes or pauses with visibility. Sounds are stopped before pausing, so
            // nothing keeps playing while hidden.
            if (visible) {
                NativeLive2d.start();
            } else {
                NativeLive2d.stopSounds();
                NativeLive2d.pause();
            }
        }

        @Override
        public void onTouchEvent(MotionEvent event) {
            // Only down, move and up are forwarded, with the first pointer's coordinates. Other
            // actions, such as cancel, are dropped.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    NativeLive2d.nativeOnSurfaceTouchBegin(event.getX(), event.getY());
                    break;
                case MotionEvent.ACTION_MOVE:
                    NativeLive2d.nativeOnSurfaceTouchMoved(event.getX(), event.getY());
                    break;
                case MotionEvent.ACTION_UP:
                    NativeLive2d.nativeOnSurfaceTouchEnded(event.getX(), event.getY());
                    break;
            }
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            // The listener is cleared first, so setting changes stop reaching the native side
            // before it is destroyed.
            live2dSetupManager.clearListener();
            NativeLive2d.stopSounds();
            NativeLive2d.nativeOnDestroy();
        }
    }

    /**
     * 查看该应用是否被设置为壁纸
     */
    public static boolean getIsCurrentWallpaper(Context context) {
        WallpaperInfo info = WallpaperManager.getInstance(context).getWallpaperInfo();
        return info != null && Live2dWallpaperService.class.getName().equals(info.getServiceName());
    }

    /**
     * 设置或取消Live2d壁纸
     * @return 1已是当前壁纸并已清除，0已打开动态壁纸设置界面（用户仍需确认）
     */
    public static int setLive2dWallpaper(Context context) {
        // Acts as a toggle. When already current, the wallpaper is cleared and 1 is returned.
        if (getIsCurrentWallpaper(context)) {
            closeService(context);
            return 1;
        }
        final Intent live2dIntent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
        // Preselects this service in the system live-wallpaper chooser.
        live2dIntent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
                new ComponentName(context, Live2dWallpaperService.class));
        context.startActivity(live2dIntent);
        return 0;
    }

    //关闭Live2d壁纸服务
    public static void closeService(Context context) {
        // Only clears the wallpaper while it is this service, so another wallpaper is kept.
        if (getIsCurrentWallpaper(context)) {
            try {
                WallpaperManager.getInstance(context).clear();
            } catch (IOException e) {
                // A failed clear is only logged.
                e.printStackTrace();
            }
        }
    }
}

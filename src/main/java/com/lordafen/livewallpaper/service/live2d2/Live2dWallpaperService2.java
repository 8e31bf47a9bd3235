/*
 * Live wallpaper service that runs a Live2DRenderer inside a GL engine. Each engine, on creation,
 * builds a Live2dSetupManager, passes its stored model, background, offset and scale to a new
 * renderer, and renders continuously, with touch events sent to the renderer. Setting changes
 * reach the engine through the setup manager's callback, which acts only on voice changes. Static
 * helpers check whether this service is the active wallpaper and either clear it or open the
 * system's live wallpaper change screen with it preselected.
 */
package com.lordafen.livewallpaper.service.live2d2;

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

import net.rbgrn.android.glwallpaperservice.GLWallpaperService;

public class Live2dWallpaperService2 extends GLWallpaperService {
    /**
     * 创建引擎
     */
   @Override
   public WallpaperService.Engine onCreateEngine() {
        return new MyEngine();
   }

   class MyEngine extends GLWallpaperService.GLEngine {

        Live2DRenderer renderer;
        Live2dSetupManager live2dSetupManager;

        public MyEngine() {
            super();
        }

        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);
            // Created first because the renderer's constructor takes its values;
            // onLive2dModelSetupChange is already set here, since field initializers run when the
            // engine is constructed.
            live2dSetupManager = new Live2dSetupManager(Live2dWallpaperService2.this,onLive2dModelSetupChange); //模型参数配置初始化
            renderer = new Live2DRenderer(Live2dWallpaperService2.this, live2dSetupManager.getLive2dModelPath(),live2dSetupManager.getLive2dBkPath(),
                                            live2dSetupManager.getLive2dTransX(),live2dSetupManager.getLive2dTransY(),live2dSetupManager.getLive2dScale());
            setRenderer(renderer);//设置渲染器
            // Frames are drawn one after another rather than on request.
            setRenderMode(GLWallpaperService.GLEngine.RENDERMODE_CONTINUOUSLY);//设置渲染模式
            setTouchEventsEnabled(true);
        }

        public Live2dSetupManager.OnLive2dModelSetupChange onLive2dModelSetupChange = new Live2dSetupManager.OnLive2dModelSetupChange() {
            @Override
            public void onModelChange(String s) {
            }

            @Override
            public void onModelBkChange(String s) {
            }

            @Override
            public void onScaleChange(float f) {
            }

            @Override
            public void onTransXChange(float f) {
            }

            @Override
            public void onTransYChange(float f) {
            }

            @Override
            public void onVoiceChange(boolean n) {
                // Any change to the voice setting, on or off, stops sounds now playing.
                NativeLive2d.stopSounds();
            }

            @Override
            public void onFpsChange(int n) {

            }

            @Override
            public void onShowTextChange(boolean n) {

            }
        };

        @Override
        public void onVisibilityChanged(boolean visible) {
            super.onVisibilityChanged(visible);
        }

        @Override
        public void onTouchEvent(MotionEvent event) {
            // Touches go straight to the renderer built in onCreate.
            renderer.onTouchEvent(event);
        }

        @Override
        public void onPause() {
            super.onPause();
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            // Frees the model textures, then drops the reference.
            if(renderer != null){
                renderer.release();
            }
            renderer = null;
        }
   }

    /**
     * Must equal the fully qualified class name, because getIsCurrentWallpaper compares it with
     * the active wallpaper's service name; moving or renaming the class breaks the match.
     */
    private static final String SERVICE_NAME = "com.lordafen.livewallpaper.service.live2d2.Live2dWallpaperService2";

    /**
     * 查看该应用是否被设置为壁纸
     */
    public static boolean getIsCurrentWallpaper(Context context) {
        WallpaperManager wm = WallpaperManager.getInstance(context);
        WallpaperInfo info = wm.getWallpaperInfo();
        // Returns false when no live wallpaper is set, since getWallpaperInfo returns null then.
        return (info != null && SERVICE_NAME.equals(info.getServiceName()));
    }

    /**
     * 设置或取消Live2d壁纸
     * @return 1已是当前壁纸并已清除，0已打开动态壁纸设置界面
     */
    public static int setLive2dWallpaper(Context context) {
        if(getIsCurrentWallpaper(context)){
            WallpaperManager wallpaperManager = WallpaperManager.getInstance(context);
            try {
                // A failed clear is only printed, and 1 is still returned.
                wallpaperManager.clear();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return 1;
        }
        final Intent live2dIntent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
        // Preselects this service, so the change screen shows it directly.
        live2dIntent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
                new ComponentName(context, Live2dWallpaperService2.class));
        context.startActivity(live2dIntent);
        return 0;
    }

    //关闭Live2d壁纸服务
    public static void closeService(Context context){
        // Same as the clearing branch of setLive2dWallpaper, but does nothing when another
        // wallpaper is active.
        if(getIsCurrentWallpaper(context)){
            WallpaperManager wallpaperManager = WallpaperManager.getInstance(context);
            try {
                wallpaperManager.clear();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

}

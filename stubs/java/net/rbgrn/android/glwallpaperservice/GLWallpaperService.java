package net.rbgrn.android.glwallpaperservice;

import android.opengl.GLSurfaceView;
import android.service.wallpaper.WallpaperService;

/**
 * Stand-in for the GLWallpaperService library (net.rbgrn, not served by any registry): a
 * WallpaperService whose GLEngine keeps the renderer and render mode it is given. It runs no GL
 * thread, so nothing calls the renderer.
 */
public abstract class GLWallpaperService extends WallpaperService {

    public interface Renderer extends GLSurfaceView.Renderer {
    }

    public class GLEngine extends Engine {
        public static final int RENDERMODE_CONTINUOUSLY = 1;

        private Renderer renderer;
        private int renderMode = RENDERMODE_CONTINUOUSLY;

        public void setRenderer(Renderer renderer) {
            this.renderer = renderer;
        }

        public void setRenderMode(int renderMode) {
            this.renderMode = renderMode;
        }

        public void onPause() {
        }
    }
}

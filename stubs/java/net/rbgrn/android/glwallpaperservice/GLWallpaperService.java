package net.rbgrn.android.glwallpaperservice;

import android.opengl.GLSurfaceView;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import javax.microedition.khronos.opengles.GL10;

/**
 * Stand-in for the GLWallpaperService library (net.rbgrn, not served by any registry): a
 * WallpaperService whose GLEngine runs its renderer on a render thread of its own. The surface's
 * creation and size changes reach the renderer there, and in RENDERMODE_CONTINUOUSLY it draws
 * frame after frame while the wallpaper is visible. The GL it hands over is {@link NoGpu}.
 */
public abstract class GLWallpaperService extends WallpaperService {

    public interface Renderer extends GLSurfaceView.Renderer {
    }

    public class GLEngine extends Engine {
        public static final int RENDERMODE_CONTINUOUSLY = 1;
        /** Pause between two frames, in place of the wait for the display's next frame. */
        private static final long FRAME_MILLIS = 16;

        private final Object lock = new Object();
        private Renderer renderer;
        private Thread thread;
        private int renderMode = RENDERMODE_CONTINUOUSLY;
        private boolean hasSurface, createPending, changePending, visible, busy, exit;
        private int width, height;

        public void setRenderer(Renderer renderer) {
            this.renderer = renderer;
            thread = new Thread(this::renderLoop, "GLThread");
            thread.start();
        }

        public void setRenderMode(int renderMode) {
            synchronized (lock) {
                this.renderMode = renderMode;
                lock.notifyAll();
            }
        }

        @Override
        public void onSurfaceCreated(SurfaceHolder holder) {
            super.onSurfaceCreated(holder);
            synchronized (lock) {
                hasSurface = true;
                createPending = true;
                lock.notifyAll();
            }
        }

        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            super.onSurfaceChanged(holder, format, width, height);
            synchronized (lock) {
                this.width = width;
                this.height = height;
                changePending = true;
                lock.notifyAll();
            }
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            if (visible) {
                synchronized (lock) {
                    this.visible = true;
                    lock.notifyAll();
                }
            } else {
                onPause();
            }
            super.onVisibilityChanged(visible);
        }

        /** Stops drawing; returns once the render thread has finished the frame it was on. */
        public void onPause() {
            synchronized (lock) {
                visible = false;
                lock.notifyAll();
                while (busy) {
                    try {
                        lock.wait();
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                        return;
                    }
                }
            }
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            synchronized (lock) {
                exit = true;
                lock.notifyAll();
            }
            if (thread != null) {
                try {
                    thread.join();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        }

        private void renderLoop() {
            try {
                drawUntilExit(NoGpu.gl());
            } finally {
                // also when the renderer throws, so that onPause never waits for a dead thread
                synchronized (lock) {
                    busy = false;
                    lock.notifyAll();
                }
            }
        }

        /** Called holding lock. */
        private boolean drawsFrames() {
            // Any other render mode draws no frames, since this stub has no requestRender, unlike
            // the library.
            return hasSurface && visible && renderMode == RENDERMODE_CONTINUOUSLY;
        }

        private void drawUntilExit(GL10 gl) {
            boolean drew = false;
            while (true) {
                boolean create, change, draw;
                int w, h;
                synchronized (lock) {
                    busy = false;
                    lock.notifyAll();
                    try {
                        if (drew) {
                            lock.wait(FRAME_MILLIS);
                        }
                        while (!exit && !createPending && !changePending && !drawsFrames()) {
                            lock.wait();
                        }
                    } catch (InterruptedException e) {
                        return;
                    }
                    if (exit) {
                        return;
                    }
                    busy = true;
                    create = createPending;
                    change = changePending;
                    draw = drawsFrames();
                    createPending = changePending = false;
                    w = width;
                    h = height;
                }
                // The EGLConfig argument is always null here. The library passes the config its
                // EGL setup chose.
                if (create) renderer.onSurfaceCreated(gl, null);
                if (change) renderer.onSurfaceChanged(gl, w, h);
                if (draw) renderer.onDrawFrame(gl);
                drew = draw;
            }
        }
    }
}

/*
 * Plays a chosen video on the wallpaper surface and can move on to another video in the same
 * folder. The static helpers store the path in the shared settings and check or change the current
 * wallpaper. Each engine creates its MediaPlayer when the surface appears, loads the saved path,
 * and releases the player when the surface or engine goes away. A main-thread handler switches
 * videos after the set number of seconds while visible; a swipe to another launcher page can also
 * switch. Settings edited elsewhere reach the engine through the settings listener.
 */
package com.lordafen.videowallpaper;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import com.jalsano.timingwallpaper.utils.FileUtil;
import com.jalsano.timingwallpaper.utils.NumberUtil;
import com.jalsano.timingwallpaper.utils.WallpaperUtil;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * 视频壁纸：在壁纸 Surface 上循环播放选定的视频
 */
public class GLWallpaperService extends WallpaperService {

    /**
     * Extensions that playNext passes to scanFiles when listing the videos next to the current
     * one.
     */
    private static final String[] VIDEO_EXTS = {".mp4", ".3gp", ".webm", ".mkv"};

    public static void init(Context context) {
        VideoWallpaperSetup.Instance().init(context);
    }

    /**
     * 保存视频路径；未设为壁纸时打开系统动态壁纸预览
     * @return true 已是当前壁纸，false 已打开设置界面
     */
    public static boolean startWallPaper(Activity activity, String path) {
        VideoWallpaperSetup.Instance().saveVideoPath(path);
        return WallpaperUtil.openUnlessCurrent(activity, GLWallpaperService.class);
    }

    public static boolean getIsCurrentWallpaper(Context context) {
        return WallpaperUtil.isCurrent(context, GLWallpaperService.class);
    }

    public static void closeWallpaper(Context context) {
        WallpaperUtil.clearIfCurrent(context, GLWallpaperService.class);
    }

    @Override
    public Engine onCreateEngine() {
        return new VideoEngine();
    }

    class VideoEngine extends Engine {
        // Own setup instance per engine, so a preview engine's clearListener leaves the other's listener in place.
        private final VideoWallpaperSetup setup = new VideoWallpaperSetup();
        private final Handler handler = new Handler(Looper.getMainLooper());
        /**
         * Kept as one Runnable so removeCallbacks cancels the same instance that postDelayed
         * queued.
         */
        private final Runnable nextVideo = this::playNext;
        private MediaPlayer player;
        private SurfaceHolder surfaceHolder;
        private String current;
        private boolean prepared;
        private boolean visible;
        /**
         * -1 means no page has been seen yet, so the first offsets event only records the page.
         */
        private int lastPage = -1;

        @Override
        public void onCreate(SurfaceHolder holder) {
            super.onCreate(holder);
            setup.init(GLWallpaperService.this);
            // Only stored here; playback starts once the surface exists in onSurfaceCreated.
            current = setup.getVideoPath();
            setup.setListener(new VideoWallpaperSetup.OnSetUpChange() {
                @Override
                public void onPathChange(String path) {
                    // Without a player (no surface yet) this only records the path for
                    // onSurfaceCreated.
                    play(path);
                }

                @Override
                public void onTimerChange(int seconds) {
                    schedule();
                }

                @Override
                public void onVoiceChange(boolean open) {
                    if (player != null) {
                        player.setVolume(open ? 1 : 0, open ? 1 : 0);
                    }
                }
            });
        }

        private void play(String path) {
            current = path;
            // Cancels a pending switch before the current video is replaced.
            handler.removeCallbacks(nextVideo);
            if (player == null || path == null) {
                return;
            }
            prepared = false;
            float volume = setup.getVideoVoice() ? 1 : 0;
            try {
                // reset returns the player to idle so a new data source can be set on a player
                // that already holds a video.
                player.reset();
                player.setDataSource(path);
                player.setSurface(surfaceHolder.getSurface());
                player.setLooping(true);
                player.setVolume(volume, volume);
                // prepare runs synchronously; prepared is set only after it finishes loading.
                player.prepare();
                prepared = true;
                // While hidden the video stays prepared but paused until onVisibilityChanged(true)
                // starts it.
                if (visible) {
                    player.start();
                }
                schedule();
            } catch (IOException e) {
                // On failure prepared stays false, so schedule posts nothing and visibility
                // changes leave the player untouched.
                e.printStackTrace();
            }
        }

        // 定时切换：只在可见时计时
        private void schedule() {
            handler.removeCallbacks(nextVideo);
            int seconds = setup.getVideoTimer();
            // Posts only while visible and prepared, e.g. a timer of 30 switches after 30000 ms;
            // with 0 the looping video plays on.
            if (visible && prepared && seconds > 0) {
                handler.postDelayed(nextVideo, seconds * 1000L);
            }
        }

        // 同目录下的下一个视频：0 顺序，1 随机
        private void playNext() {
            if (current == null) {
                return;
            }
            // Lists the folder that holds the current video.
            List<File> videos = FileUtil.scanFiles(new File(current).getParent(), VIDEO_EXTS);
            if (videos.isEmpty()) {
                return;
            }
            // -1 when the current file is not in the list; sequential mode then gives (-1 + 1) %
            // size = 0, the first video.
            int index = videos.indexOf(new File(current));
            int next = setup.getVideoChangeType() == 1
                    ? NumberUtil.getRandomByMax(videos.size() - 1, index)
                    : (index + 1) % videos.size();
            // With a single video, (0 + 1) % 1 = 0 equals the index, so the video is not reloaded
            // and only the timer restarts.
            if (next == index) {
                schedule();
            } else {
                play(videos.get(next).getPath());
            }
        }

        @Override
        public void onSurfaceCreated(SurfaceHolder holder) {
            super.onSurfaceCreated(holder);
            surfaceHolder = holder;
            // A fresh player for each surface; the previous one was released in
            // onSurfaceDestroyed.
            player = new MediaPlayer();
            play(current);
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            super.onVisibilityChanged(visible);
            this.visible = visible;
            // Start or pause only a prepared player; otherwise it is idle or failed to load.
            if (player != null && prepared) {
                if (visible) {
                    player.start();
                } else {
                    player.pause();
                }
            }
            // Hiding cancels the switch; showing again posts the full delay, so the countdown
            // restarts rather than resumes.
            schedule();
        }

        // 滑动到另一页桌面时切换视频
        @Override
        public void onOffsetsChanged(float xOffset, float yOffset, float xOffsetStep, float yOffsetStep,
                                     int xPixelOffset, int yPixelOffset) {
            super.onOffsetsChanged(xOffset, yOffset, xOffsetStep, yOffsetStep, xPixelOffset, yPixelOffset);
            // Launcher page from the offsets, e.g. step 0.25 and xOffset 0.5 give page 2; a step
            // of 0 always gives page 0.
            int page = xOffsetStep > 0 ? Math.round(xOffset / xOffsetStep) : 0;
            if (page != lastPage) {
                // lastPage >= 0 skips the first event so only an actual page change switches
                // videos.
                if (lastPage >= 0 && setup.getVideoSlide()) {
                    playNext();
                }
                lastPage = page;
            }
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            super.onSurfaceDestroyed(holder);
            release();
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            // Unregisters first so later setting changes no longer reach this engine.
            setup.clearListener();
            release();
        }

        private void release() {
            handler.removeCallbacks(nextVideo);
            if (player != null) {
                player.release();
                // Nulling makes play and the volume callback do nothing until a new surface
                // creates a player.
                player = null;
            }
            prepared = false;
        }
    }
}

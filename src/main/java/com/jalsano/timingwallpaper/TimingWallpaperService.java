/*
 * A live wallpaper that cycles images through a NativeImageDrawer. The static helpers write the
 * directory and start index to the shared TimerWallpaperSetup and open the system chooser. Each
 * TimingEngine reads its own setup in onCreate and pushes the interval, index, random mode and
 * sensor settings to the drawer. After that, setup callbacks carry later changes. Surface and
 * visibility callbacks go straight to the drawer. The accelerometer is registered only while the
 * sensor switch is on and the engine is visible.
 */
package com.jalsano.timingwallpaper;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import com.jalsano.timingwallpaper.utils.WallpaperUtil;

/**
 * 定时壁纸：目录下的图片按间隔轮换，由 NativeImageDrawer 绘制
 */
public class TimingWallpaperService extends WallpaperService {

    /**
     * Initialises the shared TimerWallpaperSetup instance that setWallpaperDirPath writes to.
     */
    public static void init(Context context) {
        TimerWallpaperSetup.Instance().init(context);
    }

    /**
     * 保存目录和起始图片；未设为壁纸时打开系统动态壁纸预览
     * @return true 已是当前壁纸，false 已打开设置界面
     */
    public static boolean setWallpaperDirPath(Activity activity, String dir, int index) {
        TimerWallpaperSetup setup = TimerWallpaperSetup.Instance();
        // Both values are saved even when this wallpaper is already current. In that case true is
        // returned and no chooser opens.
        setup.saveTimerDirPath(dir);
        setup.saveTimerIndex(index);
        return WallpaperUtil.openUnlessCurrent(activity, TimingWallpaperService.class);
    }

    public static boolean getIsCurrentWallpaper(Context context) {
        return WallpaperUtil.isCurrent(context, TimingWallpaperService.class);
    }

    public static void closeWallpaper(Context context) {
        WallpaperUtil.clearIfCurrent(context, TimingWallpaperService.class);
    }

    @Override
    public Engine onCreateEngine() {
        return new TimingEngine();
    }

    class TimingEngine extends Engine implements SensorEventListener {
        private NativeImageDrawer drawer;
        // Own setup instance per engine, so a preview engine's clearListener leaves the other's listener in place.
        private final TimerWallpaperSetup setup = new TimerWallpaperSetup();
        private SensorManager sensorManager;
        private boolean sensorOpen;
        private boolean visible;

        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);
            drawer = new NativeImageDrawer(TimingWallpaperService.this);
            sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
            setup.init(TimingWallpaperService.this);
            // The index, random flag and init flag go through static NativeImageDrawer calls,
            // before any surface exists. startFrom clears the init flag again whenever a new start
            // index applies.
            NativeImageDrawer.setCurrentIndex(setup.getTimerIndex());
            NativeImageDrawer.setRandom(setup.getIsRandom());
            NativeImageDrawer.setIsInitImage(false);
            drawer.nativeSetSwitchTime(setup.getTimerInterval());
            // The switch is only cached here. The listener is registered later, once
            // onVisibilityChanged reports visible, since updateSensor needs both flags.
            sensorOpen = setup.getSensorOpen();
            drawer.nativeOnSensorChange(sensorOpen);
            drawer.nativeSetSensorLevel(setup.getSensorLevel());
            // Set last, because the callbacks call into the drawer, which must already exist and
            // be configured.
            setup.setListener(onSetUpChange);
        }

        private final TimerWallpaperSetup.OnSetUpChange onSetUpChange = new TimerWallpaperSetup.OnSetUpChange() {
            @Override
            public void onIntervalChange(int value) {
                drawer.nativeSetSwitchTime(value);
            }

            @Override
            public void onIndexChange(int value) {
                startFrom(value);
            }

            @Override
            public void onRandomChange(boolean isRandom) {
                NativeImageDrawer.setRandom(isRandom);
            }

            @Override
            public void onDirChange(String dir) {
                // The new dir argument is not used. The image restarts from the index saved in
                // setup.
                startFrom(setup.getTimerIndex());
            }

            @Override
            public void onSensorChange(boolean open) {
                sensorOpen = open;
                drawer.nativeOnSensorChange(open);
                // Re-checks registration right away, so turning the sensor off while visible
                // unregisters at once.
                updateSensor();
            }

            @Override
            public void onSensorLevelChange(int level) {
                drawer.nativeSetSensorLevel(level);
            }
        };

        /**
         * Sets the index and clears the init flag before nativeOnChangeImage, so the drawer
         * changes image starting from the new index.
         */
        private void startFrom(int index) {
            NativeImageDrawer.setCurrentIndex(index);
            NativeImageDrawer.setIsInitImage(false);
            drawer.nativeOnChangeImage();
        }

        // 传感器只在开启且可见时监听
        private void updateSensor() {
            // For example, sensor on but wallpaper hidden takes the else branch, so a hidden
            // wallpaper gets no accelerometer events.
            if (sensorOpen && visible) {
                sensorManager.registerListener(this,
                        sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_GAME);
            } else {
                sensorManager.unregisterListener(this);
            }
        }

        @Override
        public void onSensorChanged(SensorEvent event) {
            // Raw accelerometer x, y, z values, passed on unchanged.
            drawer.nativeOnPositionChange(event.values[0], event.values[1], event.values[2]);
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }

        @Override
        public void onSurfaceCreated(SurfaceHolder holder) {
            super.onSurfaceCreated(holder);
            drawer.nativeOnSurfaceCreate(holder.getSurface());
        }

        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            super.onSurfaceChanged(holder, format, width, height);
            drawer.nativeOnSurfaceChange(width, height);
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            super.onSurfaceDestroyed(holder);
            drawer.nativeOnSurfaceDestroy();
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            super.onVisibilityChanged(visible);
            // Stored before updateSensor, which reads it.
            this.visible = visible;
            if (visible) {
                drawer.nativeOnResume();
            } else {
                drawer.nativeOnPause();
            }
            updateSensor();
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            // Stops setup callbacks from reaching this engine's drawer. The sensor is unregistered
            // whatever the visibility.
            setup.clearListener();
            sensorManager.unregisterListener(this);
        }
    }
}

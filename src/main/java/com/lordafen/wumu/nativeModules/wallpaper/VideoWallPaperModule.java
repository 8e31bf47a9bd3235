/*
 * Gives JavaScript control of the wallpapers under the module name VideoWallPaper. Start, close
 * and status calls for the video and timing wallpapers go to GLWallpaperService and
 * TimingWallpaperService along with the current activity. The timing and video settings are read
 * and written through the TimerWallpaperSetup and VideoWallpaperSetup singletons. Getters answer
 * through a Promise, while setters return nothing. A write to a timer setting also reaches any
 * target bound with TimerWallpaperSetup.setListener, through the preference change that the write
 * fires.
 */
package com.lordafen.wumu.nativeModules.wallpaper;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.lordafen.videowallpaper.GLWallpaperService;
import com.lordafen.videowallpaper.VideoWallpaperSetup;
import com.jalsano.timingwallpaper.TimerWallpaperSetup;
import com.jalsano.timingwallpaper.TimingWallpaperService;

public class VideoWallPaperModule extends ReactContextBaseJavaModule {

  public VideoWallPaperModule(ReactApplicationContext reactContext) {
    super(reactContext);
    // Both services get the React application context when the module is built, before any
    // JavaScript call can reach them.
    GLWallpaperService.init(reactContext);
    TimingWallpaperService.init(reactContext);
  }

  @Override
  public String getName() {
    return "VideoWallPaper";
  }

    @ReactMethod
    public void setWallPaper(String path,Promise promise) {
        // getCurrentActivity can be null when no activity is in front; that value is passed on to
        // the service unchanged.
        boolean result =  GLWallpaperService.startWallPaper(getCurrentActivity(),path);
        promise.resolve(result);
    }

    //设置定时壁纸
    @ReactMethod
    public void setTimingWallpaper(String path,Integer index,Promise promise) {
        // The folder path and the boxed index from JavaScript go to the service unchanged, and the
        // promise resolves with the service's boolean result.
        boolean result =  TimingWallpaperService.setWallpaperDirPath(getCurrentActivity(),path,index);
        promise.resolve(result);
    }

    @ReactMethod
    public void getIsOpenVideoWallpaper(Promise promise) {
        promise.resolve(GLWallpaperService.getIsCurrentWallpaper(getCurrentActivity()));
    }

    @ReactMethod
    public void getIsOpenTimingWallpaper(Promise promise) {
        promise.resolve(TimingWallpaperService.getIsCurrentWallpaper(getCurrentActivity()));
    }

    @ReactMethod
    public void setTimingWallpaperInterval(Integer interval) {
        // The TimerWallpaperSetup calls in this module need that singleton to have been
        // initialised, since its preferences field is only set in init. A null interval from
        // JavaScript fails when it is unboxed for saveTimerInterval.
        TimerWallpaperSetup.Instance().saveTimerInterval(interval);
    }

    @ReactMethod
    public void getTimingInterval(Promise promise) {
        // Resolves 10 when no interval has been stored.
        promise.resolve(TimerWallpaperSetup.Instance().getTimerInterval());
    }

    @ReactMethod
    public void getTimingRandom(Promise promise) {
        promise.resolve(TimerWallpaperSetup.Instance().getIsRandom());
    }

    @ReactMethod
    public void setTimingRandom(boolean is) {
        // Saving fires onRandomChange on a bound target with the new flag.
        TimerWallpaperSetup.Instance().saveIsRandom(is);
    }

    @ReactMethod
    public void getTimingSensorOpen(Promise promise) {
        promise.resolve(TimerWallpaperSetup.Instance().getSensorOpen());
    }

    @ReactMethod
    public void setTimingSensorOpen(boolean is) {
        // Saving fires onSensorChange on a bound target with the new switch state.
        TimerWallpaperSetup.Instance().saveSensorOpen(is);
    }

    @ReactMethod
    public void getTimingSensorLevel(Promise promise) {
        promise.resolve(TimerWallpaperSetup.Instance().getSensorLevel());
    }

    @ReactMethod
    public void setTimingSensorLevel(int level) {
        // Saving fires onSensorLevelChange on a bound target with the new level.
        TimerWallpaperSetup.Instance().saveSensorLevel(level);
    }

    @ReactMethod
    public void closeTimingWallpaper() {
        TimingWallpaperService.closeWallpaper(getCurrentActivity());
    }

    //设定选择壁纸
    @ReactMethod
    public void setActiveTimingWallpaper(Integer index) {
        // Saving the index fires onIndexChange on a bound target; a null index fails when it is
        // unboxed.
        TimerWallpaperSetup.Instance().saveTimerIndex(index);
    }

    @ReactMethod
    public void closeGLWallpaper() {
        GLWallpaperService.closeWallpaper(getCurrentActivity());
    }

    @ReactMethod
    public void setVideoTimer(int timer) {
        VideoWallpaperSetup.Instance().saveVideoTimer(timer);
    }

    @ReactMethod
    public void getVideoTimer(Promise promise) {
        promise.resolve(VideoWallpaperSetup.Instance().getVideoTimer());
    }

    @ReactMethod
    public void setVideoChangeType(int type) {
        VideoWallpaperSetup.Instance().saveVideoChangeType(type);
    }

    @ReactMethod
    public void getVideoChangeType(Promise promise) {
        promise.resolve(VideoWallpaperSetup.Instance().getVideoChangeType());
    }

    @ReactMethod
    public void setAllowSlide(boolean is) {
        VideoWallpaperSetup.Instance().saveVideoSlide(is);
    }

    @ReactMethod
    public void getAllowSlide(Promise promise) {
        promise.resolve(VideoWallpaperSetup.Instance().getVideoSlide());
    }

    @ReactMethod
  public void setVideoVoice(boolean open) {
      VideoWallpaperSetup.Instance().saveVideoVioce(open);
  }

    @ReactMethod
    public void getVideoVoice(Promise promise) {
        promise.resolve(VideoWallpaperSetup.Instance().getVideoVoice());
    }
}

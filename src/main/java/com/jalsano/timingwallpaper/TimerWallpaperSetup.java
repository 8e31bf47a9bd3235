/*
 * Stores the timing-wallpaper settings (folder, index, interval, random order, sensor switch and
 * level) in a preference file obtained through Harmony, and reports edits to one registered
 * callback. Callers either share the lazily created instance from Instance() or make their own. In
 * both cases init must run before any getter, setter or setListener, since the preferences field
 * stays null until then. Each save commits, which fires the preference change listener. That
 * listener maps the changed key to the matching OnSetUpChange method, so a save made anywhere
 * through these preferences reaches the target bound with setListener.
 */
package com.jalsano.timingwallpaper;

import android.content.Context;
import android.content.SharedPreferences;

import com.frybits.harmony.Harmony;

public class TimerWallpaperSetup {
    /**
     * Created on the first Instance() call and kept afterwards.
     */
    private static TimerWallpaperSetup _instance=null;

    /**
     * Guards init so only the first context is kept; later init calls return at once.
     */
    private boolean isInit=false;
    private Context mContext;

    private OnSetUpChange setUpChange;

    public static TimerWallpaperSetup Instance(){
        if(_instance==null){
            _instance=new TimerWallpaperSetup();
        }
        return _instance;
    }


    public void init(Context context){
        if(isInit){
            return;
        }

        mContext=context;
        sp = Harmony.getSharedPreferences(context, MODELSP);
        isInit=true;
    }

    /**
     * Sets the callback target and registers a new preference listener on sp, so init must have
     * run first.
     */
    public void setListener(OnSetUpChange change){
        setUpChange=change;
        bindDataChangeEvent();
    }

    /**
     * Unregisters the preference listener and drops the callback target, so later saves notify no
     * one.
     */
    public void clearListener(){
        sp.unregisterOnSharedPreferenceChangeListener(onSharedPreferenceChangeListener);
        onSharedPreferenceChangeListener=null;
        setUpChange=null;
    }
    private SharedPreferences sp;
    /**
     * Name of the preference file that holds every timer setting.
     */
    public static final String MODELSP = "WUMU_TIMER_WALLPAPER_SP";

    private SharedPreferences.OnSharedPreferenceChangeListener onSharedPreferenceChangeListener;
    private void bindDataChangeEvent(){
        onSharedPreferenceChangeListener=new SharedPreferences.OnSharedPreferenceChangeListener() {
            @Override
            public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
                // Events that arrive while no callback target is set are dropped.
                if(setUpChange==null){
                    return;
                }
                // Each known key maps to one callback; the fallback values only apply when the key
                // has been removed. Other keys are ignored.
                switch (key){
                    case Constant.TIMER_INDEX_SP:
                        setUpChange.onIndexChange(sharedPreferences.getInt(key,0));
                        break;
                    case Constant.TIMER_PATH_SP:
                        setUpChange.onDirChange(sharedPreferences.getString(key,null));
                        break;
                    case Constant.TIMER_INTERVAL_SP:
                        setUpChange.onIntervalChange(sharedPreferences.getInt(key,10*1000));
                        break;
                    case Constant.TIMER_RANDOM_SP:
                        setUpChange.onRandomChange(sharedPreferences.getBoolean(key,false));
                        break;
                    case Constant.TIMER_SENSOR_SP:
                        setUpChange.onSensorChange(sharedPreferences.getBoolean(key,false));
                        break;
                    case Constant.TIMER_SENSOR_LEVEL_SP:
                        setUpChange.onSensorLevelChange(sharedPreferences.getInt(key,50));
                        break;
                    default:
                        break;
                }
            }
        };
        sp.registerOnSharedPreferenceChangeListener(onSharedPreferenceChangeListener);
    }

    /**
     * commit writes before returning, so a getter called right after sees the new value; its
     * boolean result is not checked.
     */
    public void saveTimerDirPath(String path){
        SharedPreferences.Editor editor=sp.edit();
        editor.putString(Constant.TIMER_PATH_SP,path);
        editor.commit();
    }

    public void saveTimerIndex(int index){
        SharedPreferences.Editor editor=sp.edit();
        editor.putInt(Constant.TIMER_INDEX_SP,index);
        editor.commit();
    }

    public void saveTimerInterval(int interval){
        SharedPreferences.Editor editor=sp.edit();
        editor.putInt(Constant.TIMER_INTERVAL_SP,interval);
        editor.commit();
    }

    public void saveIsRandom(boolean is){
        SharedPreferences.Editor editor=sp.edit();
        editor.putBoolean(Constant.TIMER_RANDOM_SP,is);
        editor.commit();
    }

    public void saveSensorOpen(boolean is){
        SharedPreferences.Editor editor=sp.edit();
        editor.putBoolean(Constant.TIMER_SENSOR_SP,is);
        editor.commit();
    }

    public void saveSensorLevel(int level){
        SharedPreferences.Editor editor=sp.edit();
        editor.putInt(Constant.TIMER_SENSOR_LEVEL_SP,level);
        editor.commit();
    }

    /**
     * Returns null until a folder has been saved; NativeImageDrawer then loads no image.
     */
    public String getTimerPath(){
        return sp.getString(Constant.TIMER_PATH_SP,null);
    }

    public int getTimerIndex(){
        return sp.getInt(Constant.TIMER_INDEX_SP,0);
    }

    /**
     * Returns 10 when no interval has been stored.
     */
    public int getTimerInterval(){
        return sp.getInt(Constant.TIMER_INTERVAL_SP,10);
    }

    public boolean getIsRandom(){
        return sp.getBoolean(Constant.TIMER_RANDOM_SP,false);
    }

    public boolean getSensorOpen(){
        return sp.getBoolean(Constant.TIMER_SENSOR_SP,false);
    }

    public int getSensorLevel(){
        // Returns 50 when no level has been stored.
        return sp.getInt(Constant.TIMER_SENSOR_LEVEL_SP,50);
    }


    /**
     * One callback per stored setting, each given the value just written.
     */
    interface OnSetUpChange{
        void onIntervalChange(int value);
        void onIndexChange(int value);
        void onRandomChange(boolean isRandom);
        void onDirChange(String dir);
        void onSensorChange(boolean open);
        void onSensorLevelChange(int level);
    }
}

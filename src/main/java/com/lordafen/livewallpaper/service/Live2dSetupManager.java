/*
 * Keeps the Live2D wallpaper settings (model path, background path, scale, X and Y offset, voice,
 * frame rate, text display) in a SharedPreferences file from Harmony and mirrors each one in a
 * public field. Getters read straight from the preferences with fixed defaults, loadDataFromDisk
 * copies them all into the fields, and each save method commits one key and then updates its
 * field. Once a listener is set, a preference change listener refreshes the matching field and
 * forwards the new value to the OnLive2dModelSetupChange callback. The public constructor becomes
 * the instance that getInstance returns; an instance made by getInstance needs init before any
 * getter or save, since they all use sp.
 */
package com.lordafen.livewallpaper.service;

import android.content.Context;
import android.content.SharedPreferences;

import com.frybits.harmony.Harmony;
import com.lordafen.livewallpaper.util.Live2dUtil;
import com.yl.lib.privacy_replace.PrivacyFile;

public class Live2dSetupManager {
    /**
     * These defaults match the fallback values the getters use when a key is missing.
     */
    public String live2dModelPath = "";
    /**
     * Set by getLive2dModelPath and saveLive2dModelPath; the change listener updates only
     * live2dModelPath, so the two can differ after a change committed elsewhere.
     */
    public String originLive2dModelPath = "";
    public String live2dBkPath = "";
    public float live2dScale = 1.0f;
    public float live2dTransX = 0.0f;
    public float live2dTransY = 0.0f;
    public boolean live2dVoiceOpen = true;
    public int live2dFps = 60;
    public boolean live2dShowText = true;

    private boolean checkFile = true;//默认检查文件是否存在
    private Context myContext;
    private SharedPreferences sp;
    private SharedPreferences.OnSharedPreferenceChangeListener onSharedPreferenceChangeListener;

    private static Live2dSetupManager _instance;
    private OnLive2dModelSetupChange setupChange;

    /**
     * Called only from getInstance; leaves sp and myContext null until init runs.
     */
    private Live2dSetupManager(){};

    /**
     * Skips the file-existence check, loads every setting, registers the change listener and then
     * replaces the shared instance with this one.
     */
    public Live2dSetupManager(Context context,OnLive2dModelSetupChange dataChange){
        myContext = context;
        // With the check off, getLive2dModelPath and getLive2dBkPath return a stored path even
        // when no file exists there.
        checkFile = false;
        sp = Harmony.getSharedPreferences(context, Constant.MODELSP);
        loadDataFromDisk();
        setListener(dataChange);
        // Each construction replaces the previous instance, so getInstance returns the most
        // recently constructed manager.
        _instance = this;
    }

    public static Live2dSetupManager getInstance(){
        if(_instance == null){
            _instance = new Live2dSetupManager();
        }

        return _instance;
    }

    //文件路径检查
    public void init(Context context){
        // An instance that already has preferences keeps its original context and only rereads the
        // values.
        if(sp != null){
            loadDataFromDisk();
            return;
        }
        myContext = context;
        sp = Harmony.getSharedPreferences(context, Constant.MODELSP);
        loadDataFromDisk();
    }

    //加载配置文件
    public void loadDataFromDisk(){
        // getLive2dModelPath also sets originLive2dModelPath as a side effect.
        live2dModelPath = getLive2dModelPath();
        live2dBkPath = getLive2dBkPath();
        live2dScale = getLive2dScale();
        live2dTransX = getLive2dTransX();
        live2dTransY = getLive2dTransY();
        live2dFps = getFps();
        live2dVoiceOpen = getLive2dVoice();
        live2dShowText = getShowText();
    }

    //保存所有变量
    public void saveAll(){
        // Each save commits on its own, so the eight keys are written one after another rather
        // than in a single edit.
        saveLive2dModelPath(live2dModelPath);
        saveLive2dBkPath(live2dBkPath);
        saveLive2dTransX(live2dTransX);
        saveLive2dTransY(live2dTransY);
        saveLive2dScale(live2dScale);
        saveLive2dVoice(live2dVoiceOpen);
        saveLive2dFps(live2dFps);
        saveLive2dShowText(live2dShowText);
    }

    //模型文件路径存储
    public void saveLive2dModelPath(String path){
        // commit writes synchronously and its result is ignored, so the field is updated whether
        // or not the write succeeded.
        SharedPreferences.Editor eSP = sp.edit();
        eSP.putString(Constant.LIVE2D_PATH,path);
        eSP.commit();
        this.live2dModelPath = path;
        // Saving also resets the origin path to the saved one.
        this.originLive2dModelPath = path;
    }

    //模型背景文件路径存储
    public void saveLive2dBkPath(String path){
        SharedPreferences.Editor eSP = sp.edit();
        eSP.putString(Constant.LIVE2D_BKIMG,path);
        eSP.commit();
        this.live2dBkPath = path;
    }

    //模型缩放存储
    public void saveLive2dScale(float scale){
        SharedPreferences.Editor ed = sp.edit();
        ed.putFloat(Constant.LIVE2D_SCALE,scale);
        ed.commit();
        this.live2dScale = scale;
    }

    //模型位移X存储
    public void saveLive2dTransX(float transx){
        SharedPreferences.Editor ed = sp.edit();
        ed.putFloat(Constant.LIVE2D_TRANSX,transx);
        ed.commit();
        this.live2dTransX = transx;
    }

    //模型位移Y存储
    public void saveLive2dTransY(float transy){
        SharedPreferences.Editor ed = sp.edit();
        ed.putFloat(Constant.LIVE2D_TRANSY,transy);
        ed.commit();
        this.live2dTransY = transy;
    }

    //Live2d语音存储
    public void saveLive2dVoice(boolean open){
        SharedPreferences.Editor ed = sp.edit();
        ed.putBoolean(Constant.LIVE2D_VOICE,open);
        ed.commit();
        this.live2dVoiceOpen = open;
    }

    //模型渲染Fps存储
    public void saveLive2dFps(int fps){
        SharedPreferences.Editor ed = sp.edit();
        ed.putInt(Constant.LIVE2D_FPS,fps);
        ed.commit();
        this.live2dFps = fps;
    }

    //Live2d文本显示存储
    public void saveLive2dShowText(boolean open){
        SharedPreferences.Editor ed = sp.edit();
        ed.putBoolean(Constant.LIVE2D_TEXT,open);
        ed.commit();
        this.live2dShowText = open;
    }

    //模型文件路径获取
    public String getLive2dModelPath(){
        // A missing key yields null, which is replaced by the path from
        // Live2dUtil.getOriginModelPath, and that result is also kept in originLive2dModelPath.
        originLive2dModelPath = sp.getString(Constant.LIVE2D_PATH,null);
        if(originLive2dModelPath == null){
            return originLive2dModelPath  = Live2dUtil.getOriginModelPath(myContext);
        }
        // Only when checkFile is true does a stored path that points at a missing file fall back
        // to the default; for example, a path to a deleted model returns the default path instead.
        if(checkFile){
            PrivacyFile f = new PrivacyFile(originLive2dModelPath);
            if(!f.exists()){
                originLive2dModelPath = Live2dUtil.getOriginModelPath(myContext);
            }
        }
        return originLive2dModelPath;
    }

    //模型背景文件路径获取
    public String getLive2dBkPath(){
        // Same fallback rule as the model path, but the result stays in a local and is not stored
        // in a field.
        String path = sp.getString(Constant.LIVE2D_BKIMG,null);
        if(path == null){
            return Live2dUtil.getOriginModelBkPath(myContext);
        }
        if(checkFile) {
            PrivacyFile f = new PrivacyFile(path);
            if (!f.exists()) {
                path = Live2dUtil.getOriginModelBkPath(myContext);
            }
        }
        return path;
    }

    //模型缩放
    public float getLive2dScale(){
        // Missing keys give these fixed defaults: scale 1.0, offsets 0.0, voice and text on, 60
        // fps.
        return sp.getFloat(Constant.LIVE2D_SCALE,1.0f);
    }

    //模型水平位移
    public float getLive2dTransX(){
        return sp.getFloat(Constant.LIVE2D_TRANSX,0.0f);
    }

    //模型垂直位移
    public float getLive2dTransY(){
        return sp.getFloat(Constant.LIVE2D_TRANSY,0.0f);
    }

    //获取模型语音开关
    public boolean getLive2dVoice(){
        return sp.getBoolean(Constant.LIVE2D_VOICE,true);
    }

    //获取模型渲染fps
    public int getFps(){
        return sp.getInt(Constant.LIVE2D_FPS,60);
    }

    //Live2d显示文本获取
    public boolean getShowText(){
        return sp.getBoolean(Constant.LIVE2D_TEXT,true);
    }

    //数据更改监听事件
    public void setListener(OnLive2dModelSetupChange dataChange){
        // A null callback leaves any existing listener registered and unchanged.
        if(dataChange == null){
            return;
        }
        // The earlier listener is unregistered first, so only one stays registered with sp.
        if(onSharedPreferenceChangeListener != null){
            clearListener();
        }
        setupChange = dataChange;
        bindDataChangeEvent();
    }

    public void clearListener(){
        // Clears both the registration and the callback; setListener can bind a new pair
        // afterwards.
        sp.unregisterOnSharedPreferenceChangeListener(onSharedPreferenceChangeListener);
        onSharedPreferenceChangeListener = null;
        setupChange = null;
    }

    private void bindDataChangeEvent(){
        onSharedPreferenceChangeListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
            @Override
            public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
                // Keys not listed here are ignored; each matched key rereads its value with the
                // same default as the getters, stores it in the field and then calls setupChange,
                // which setListener assigns before binding.
                switch (key){
                    case Constant.LIVE2D_PATH:
                        // Unlike getLive2dModelPath, this takes the stored path as it is, with no
                        // default substitution or file check, and can pass null if the key was
                        // removed.
                        live2dModelPath = sharedPreferences.getString(key,null);
                        setupChange.onModelChange(live2dModelPath);
                        break;
                    case Constant.LIVE2D_BKIMG:
                        live2dBkPath = sharedPreferences.getString(key,null);
                        setupChange.onModelBkChange(live2dBkPath);
                        break;
                    case Constant.LIVE2D_SCALE:
                        live2dScale = sharedPreferences.getFloat(key,1.0f);
                        setupChange.onScaleChange(live2dScale);
                        break;
                    case Constant.LIVE2D_TRANSX:
                        live2dTransX = sharedPreferences.getFloat(key,0.0f);
                        setupChange.onTransXChange(live2dTransX);
                        break;
                    case Constant.LIVE2D_TRANSY:
                        live2dTransY = sharedPreferences.getFloat(key,0.0f);
                        setupChange.onTransYChange(live2dTransY);
                        break;
                    case Constant.LIVE2D_VOICE:
                        live2dVoiceOpen = sharedPreferences.getBoolean(key,true);
                        setupChange.onVoiceChange(live2dVoiceOpen);
                        break;
                    case Constant.LIVE2D_FPS:
                        live2dFps = sharedPreferences.getInt(key,60);
                        setupChange.onFpsChange(live2dFps);
                        break;
                    case Constant.LIVE2D_TEXT:
                        live2dShowText = sharedPreferences.getBoolean(key,true);
                        setupChange.onShowTextChange(live2dShowText);
                        break;
                }
            }
        };
        // Only changes committed after this registration are delivered.
        sp.registerOnSharedPreferenceChangeListener(onSharedPreferenceChangeListener);
    }

    /**
     * Each method receives a setting's new value after the matching public field has already been
     * updated.
     */
    public interface OnLive2dModelSetupChange{
        void onModelChange(String path);
        void onModelBkChange(String path);
        void onScaleChange(float n);
        void onTransXChange(float n);
        void onTransYChange(float n);
        void onVoiceChange(boolean n);
        void onFpsChange(int n);
        void onShowTextChange(boolean n);
    }

}

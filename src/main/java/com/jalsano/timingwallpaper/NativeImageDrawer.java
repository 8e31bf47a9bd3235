/*
 * Bridges a native wallpaper renderer in the timingwallpaper library to image files on disk. The
 * native methods forward surface, lifecycle, sensor and timing events to that library, and the
 * static loaders return whole files as byte arrays. All state is static, so every instance shares
 * one context, one current index and the random and init flags. The constructor must run before
 * LoadRandomImage, which uses the stored context to read the bound folder from the timer settings.
 */
package com.jalsano.timingwallpaper;

import android.content.Context;
import android.view.Surface;

import com.jalsano.timingwallpaper.utils.FileUtil;
import com.jalsano.timingwallpaper.utils.NumberUtil;
import com.yl.lib.privacy_replace.PrivacyFile;
import com.yl.lib.privacy_replace.PrivacyFileInputStream;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class NativeImageDrawer {
    /**
     * Set by each constructor call, so the context of the latest instance is the one used.
     */
    private static Context _context=null;
    public NativeImageDrawer(Context context) {
       this._context=context;
    }

    /**
     * Index of the next image to read; LoadRandomImage wraps it to 0 once it reaches the image
     * count.
     */
    private static int currentIndex=0;
    private static boolean isRandom=false;
    /**
     * Becomes true after the first successful read; with a one-image folder it makes later calls
     * return null.
     */
    private static boolean isInitImage=false;

    public static void setCurrentIndex(int index){
        currentIndex=index;
    }

    public static void setRandom(boolean random){
        isRandom=random;
    }

    public static void setIsInitImage(boolean isInit){
        isInitImage=isInit;
    }

    public native void nativeOnSurfaceCreate(Surface surface);

    public native void nativeOnSurfaceChange(int width, int height);


    public native void nativeOnPause();


    public native void nativeOnResume();


    public native void nativeSetSensorLevel(int level);

    public native void nativeSetSwitchTime(int time);


    public native void nativeOnSurfaceDestroy();

    public native void nativeOnPositionChange(float x, float y, float z);

    public native void nativeOnSensorChange(boolean open);

    public native void nativeOnChangeImage();

    /**
     * 读取当前图片数据，并切换到下一张
     */
    public static byte[] LoadRandomImage() {
        // A fresh setup object is made on each call, so its init always runs against the stored
        // context.
        TimerWallpaperSetup setup=new TimerWallpaperSetup();
        setup.init(_context);
        String path = setup.getTimerPath(); //获取当前绑定目录
        if(path==null){
            return null;
        }
        List<File> pNames = FileUtil.scanAllImages(path); //扫描目录下的图片

        int len= pNames.size();  //图片数量
        // Example: with one image and isInitImage already true this returns null;
        // setIsInitImage(false) lets that image be read again.
        if (len == 0 || (len == 1 && isInitImage)) {
            return null;
        }

        // Handles both a shrunk folder and a sequential advance past the end: with 3 images and
        // index 3, reading restarts at 0.
        if(currentIndex>=len){
            currentIndex=0;
        }

        InputStream is = null;
        try {
            File file=pNames.get(currentIndex);
            is =new PrivacyFileInputStream(file);
            // available() sizes the buffer, and a single read call fills it.
            int lenght = is.available();
            byte[] buffer = new byte[lenght];
            is.read(buffer, 0, lenght);
            isInitImage=true;
            return buffer;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (is != null) {//读取完要记得关闭输入流
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            // The advance runs in finally, after the return value is fixed, so the caller gets the
            // image at the old index; it also runs after a failed read, so the next call moves
            // past that file.
            if(isRandom){
                currentIndex = NumberUtil.getRandomByMax(len-1, currentIndex);
            }else {
                currentIndex++;
            }
        }
    }

    /**
     * Reads a whole file, given by its path, into memory; returns null if opening or reading
     * throws.
     */
    public static byte[] LoadFile(String id){
        InputStream is = null;
        try {
            File file=new PrivacyFile(id);
            is =new PrivacyFileInputStream(file);
            int lenght = is.available();
            byte[] buffer = new byte[lenght];
            is.read(buffer, 0, lenght);
            return buffer;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (is != null) {//读取完要记得关闭输入流
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }



    static {
        // Runs when the class loads, before any native method or static loader here can be called.
        System.loadLibrary("timingwallpaper");
    }
}

/*
 * Connects Java to a native Live2D renderer in the "livewallpaper" library. The static native
 * methods pass lifecycle, surface, touch, playback and display settings to native code, and three
 * getters read package details back. The static Java helpers supply file and package bytes, text
 * rendered as PNG, voice playback and toast messages. GetTextImage, PlaySounds and ShowTips share
 * one static Context and do nothing until setContext has been called. Sound playback reuses a
 * single static MediaPlayer, which each new sound replaces.
 */
package com.lordafen.livewallpaper.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import com.blankj.utilcode.util.ToastUtils;
import com.lordafen.livewallpaper.service.Live2dSetupManager;
import com.lordafen.livewallpaper.util.ImageUtil;
import com.lordafen.livewallpaper.util.Live2dUtil;
import com.yl.lib.privacy_replace.PrivacyFile;
import com.yl.lib.privacy_replace.PrivacyFileInputStream;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class NativeLive2d {
    static {
        // Runs once when the class is initialised, so the library is loaded before any native
        // method can be called; if it cannot be found, class initialisation fails.
        System.loadLibrary("livewallpaper");
    }


    public native static void nativeOnCreate(String packagePath, String motion);

    public native static void nativeOnSourceChange(String packagePath, String motion);

    public native static void nativeOnSurfaceCreate(Surface surface);

    public native static void nativeOnSurfaceChange(int width, int height);

    public native static void nativeOnSurfaceDestroy();

    public native static void nativeOnPositionChange(float x, float y);

    public native static void nativeOnScaleChange(float scale);

    public native static void nativeOnDestroy();

    public native static void nativeOnSurfaceTouchBegin(float x, float y);

    public native static void nativeOnSurfaceTouchMoved(float x, float y);

    public native static void nativeOnSurfaceTouchEnded(float x, float y);

    public native static void nativeSetFps(int fps);

    public native static void nativeSetShowText(boolean isShow);

    public native static void nativeSetDrawHitArea(boolean isDraw);

    public native static String nativeGetPackageMainFile();

    public native static String nativeGetPackagePassword();

    public native static String nativeGetPackageExtName();

    public native static void pause();

    public native static void start();

    public native static void playMotion(String name,int no);


    /**
     * Stays null until setContext is called, and the helpers that need it return early or return
     * null while it is null.
     */
    private static Context _context = null;
    public static Context getContext(){ return _context; }
    public static void setContext(Context context) {
        _context = context;
    }


    public static byte[] LoadFile(String path){
        byte[] buffer = null;
        InputStream in = null;
        try {
            File f = new PrivacyFile(path);
            in = new PrivacyFileInputStream(f);

            // The buffer is sized from available(), and one read call fills it; on IOException
            // null is returned, after the finally block has closed the stream.
            int length = in.available();
            buffer = new byte[length];// 建立一个与文件字节数相等的byte数组

            in.read(buffer, 0, length);// 将文件内容读入到byte数组

        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                if(in != null){
                    in.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

        }

        return buffer;
    }

    /**
     * Returns the bytes of entrypath inside the package, or null after printing any exception the
     * utility throws.
     */
    public static byte[] LoadModelFile(String packagePath,String entrypath){
        try {
            return Live2dUtil.getByteFromLive2dPackage(packagePath,entrypath);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Draws the text into a Bitmap with ImageUtil and encodes it as PNG; PNG is lossless, so the
     * quality value of 100 has no effect on the output.
     */
    public static byte[] GetTextImage(String text){
        if(getContext() == null)return null;

        Bitmap textbmp = new ImageUtil(getContext()).drawTextToPng(text);
        ByteArrayOutputStream array = new ByteArrayOutputStream();
        textbmp.compress(Bitmap.CompressFormat.PNG, 100, array);

        return array.toByteArray();
    }


    /**
     * Only one sound plays at a time, because each PlaySounds call stops and releases the player
     * it replaces.
     */
    private static MediaPlayer mediaPlayer = null;
    /**
     * Plays only when a context is set and the voice setting is on. The entry is copied out of the
     * package into a temporary .mp3 file, and that file's descriptor is given to MediaPlayer,
     * which then prepares synchronously and starts. Exceptions are printed and swallowed.
     */
    public static void PlaySounds(String packagePath,String entrypath){
        if(getContext() == null)return;
        if(!Live2dSetupManager.getInstance().live2dVoiceOpen) return;

        try {
            // Releases any earlier player first, so two voices never overlap and native player
            // resources are not leaked.
            stopSounds();

            mediaPlayer = new MediaPlayer();

            byte[] psound = Live2dUtil.getByteFromLive2dPackage(packagePath,entrypath);
            File temp = File.createTempFile("tempsounds",".mp3");
            // Acts as a backstop for the explicit delete below when an exception skips it.
            temp.deleteOnExit();

            FileOutputStream out = new FileOutputStream(temp);
            out.write(psound);
            out.close();

            FileInputStream msound = new PrivacyFileInputStream(temp);
            mediaPlayer.setDataSource(msound.getFD());
            // The stream is closed, and the file deleted, right after setDataSource has taken the
            // descriptor.
            msound.close();
            temp.delete();
            if(mediaPlayer == null) return;
            mediaPlayer.prepare();
            mediaPlayer.start();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Nulling the field after release makes repeated calls do nothing, which PlaySounds relies on
     * when it calls this before every new sound.
     */
    public static void stopSounds(){
        if(mediaPlayer != null){
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Posting to the main looper lets this be called from any thread; cancelling first makes the
     * new message replace a toast that is still showing.
     */
    public static void ShowTips(final String msg){
        if(getContext() == null)return;

        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ToastUtils.cancel();
                ToastUtils.showShort(msg);
            }
        });

    }

}

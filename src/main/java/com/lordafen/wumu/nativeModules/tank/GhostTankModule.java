/*
 * Combines two image files into one hidden image for JavaScript. getTankImage decodes both paths
 * on the calling thread, redraws each into a fresh bitmap, then hands the copies to a background
 * thread. That thread combines them through BitmapPixelUtil, sends progress events under the
 * exported event name, saves the result in the external cache and settles the promise with the
 * saved file's data.
 */
package com.lordafen.wumu.nativeModules.tank;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import androidx.annotation.Nullable;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.yl.lib.privacy_replace.PrivacyFile;

import java.util.HashMap;
import java.util.Map;

public class GhostTankModule extends ReactContextBaseJavaModule {

    /**
     * Exported to JS as the eventName constant so listeners match the emitted progress events.
     */
    private String EVENTNAME = "TankImageMakeProgress";

    @Override
    public String getName() {
        return "tank";
    }

    public GhostTankModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @ReactMethod
    public void getTankImage(final String outImagePath, final String innerImagePath, final Promise promise) throws Exception {
        // A missing path rejects immediately, before any file is read.
        if (outImagePath == null || innerImagePath == null) {
            promise.reject(new Throwable("参数错误"));
            return;
        }
        Bitmap outImage = BitmapFactory.decodeFile(outImagePath);
        Bitmap innerImage = BitmapFactory.decodeFile(innerImagePath);
        // decodeFile returns null for a missing or undecodable file, so both cases end here.
        if (outImage == null || innerImage == null) {
            promise.reject(new Throwable("文件不存在"));
            return;
        }
        outImage = drawImage(outImage);
        innerImage = drawImage(innerImage);

        // Final copies are needed because the anonymous thread can only capture effectively final
        // locals.
        final Bitmap finalOutImage = outImage;
        final Bitmap finalInnerImage = innerImage;
        Thread thread = new Thread("makeTank") {
            public void run() {
                super.run();
                Bitmap makeImage = BitmapPixelUtil.makeHideImage(finalOutImage, finalInnerImage, new BitmapPixelUtil.OnProgressUpdateListener() {
                    @Override
                    public void onUpdate(float progress) {
                        WritableMap params = Arguments.createMap();
                        // Progress arrives as a float and is sent as a double; each update is a
                        // separate event.
                        params.putDouble("progress", progress);
                        sendEvent(getReactApplicationContext(), EVENTNAME, params);
                    }
                });
                // Output goes to a folder under the app's external cache directory.
                PrivacyFile cacheFile = new PrivacyFile(getReactApplicationContext().getExternalCacheDir(), "wumuTankImagesTemp");
                try {
                    WritableMap map = BitmapPixelUtil.saveBitMap(makeImage, cacheFile);
                    promise.resolve(map);
                } catch (Exception e) {
                    // Any save failure rejects with the exception's text; the combined image is
                    // not returned.
                    promise.reject(new Throwable(e.toString()));
                }
            }
        };
        thread.start();
    }

    // 向js发送事件
    private void sendEvent(ReactContext reactContext,
                           String eventName,
                           @Nullable WritableMap params) {
        reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(eventName, params);
    }

    /**
     * Returns a new bitmap with the source's width, height and config, drawn from it through an
     * identity matrix with filtering, so later work operates on copies rather than the decoded
     * originals.
     */
    private Bitmap drawImage(Bitmap source) {
        Bitmap outImage = Bitmap.createBitmap(source.getWidth(), source.getHeight(), source.getConfig());
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);  //对位图执行双线性过滤的画笔
        Canvas canvas = new Canvas(outImage);
        canvas.drawBitmap(source, new Matrix(), paint);
        canvas.save();
        canvas.restore();
        return outImage;
    }

    @Nullable
    @Override
    public Map<String, Object> getConstants() {
        final Map<String, Object> constants = new HashMap<>();
        constants.put("eventName", EVENTNAME);
        return constants;
    }
}

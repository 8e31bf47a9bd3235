/*
 * Scrambles and unscrambles images for JS by moving rectangular tiles. Each drawImage pass mirrors
 * the order of tiles across a grid while keeping every tile's pixels upright, so running the same
 * pass twice restores the image. mixImage runs a 19x19 pass and then a 10x10 pass, and deMixImage
 * runs them in reverse order, so deMixImage undoes mixImage. Each result is saved as a PNG in the
 * app's external cache and returned to JS as a path and a file URI.
 */
package com.lordafen.wumu.nativeModules.imageMix;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.yl.lib.privacy_replace.PrivacyFile;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

public class ImageMixModule extends ReactContextBaseJavaModule {
    public ImageMixModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "ImageMix";
    }

    @Override
    public Map<String, Object> getConstants() {
        Map<String, Object> constant = new HashMap<>();
        return constant;
    }

    @ReactMethod
    public void mixImage(String imagePath, Promise promise) throws Exception {
        // decodeFile returns null for a missing or undecodable file, which rejects the promise.
        Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
        if (bitmap == null) {
            promise.reject(new Throwable("图片读取失败"));
            return;
        }
        Bitmap mixedBitMap = drawImage(bitmap,19,19);
        // The grid sizes and their order must mirror deMixImage exactly, or a mixed image cannot
        // be restored.
        Bitmap doubleMixedBitMap = drawImage(mixedBitMap,10,10);
        WritableMap map = saveBitMap(doubleMixedBitMap);
        promise.resolve(map);
    }

    @ReactMethod
    public void deMixImage(String imagePath, Promise promise) throws Exception {
        Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
        if (bitmap == null) {
            promise.reject(new Throwable("图片读取失败"));
            return;
        }
        // The 10x10 pass comes first here to undo the last pass of mixImage, then the 19x19 pass
        // undoes its first.
        Bitmap mixedBitMap = drawImage(bitmap,10,10);
        Bitmap doubleMixedBitMap = drawImage(mixedBitMap,19,19);
        WritableMap map = saveBitMap(doubleMixedBitMap);
        promise.resolve(map);
    }

    private WritableMap saveBitMap(Bitmap bitmap) throws Exception {
        // Output goes to a folder under the external cache directory; mkdir creates only that last
        // folder level.
        File mixDir = new PrivacyFile(getReactApplicationContext().getExternalCacheDir(), "wumuMixImagesTemp");
        if (!mixDir.exists()){
            mixDir.mkdir();
        }
        String fileName = System.currentTimeMillis() + ".png";
        File file = new PrivacyFile(mixDir, fileName);
        FileOutputStream fileOutputStream = new FileOutputStream(file);
        // PNG is lossless, so the quality value 100 has no effect and tile pixels are stored
        // exactly, which keeps a saved mix reversible.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
        fileOutputStream.close();

        // Both the absolute path and a file URI are returned so JS can use whichever form it
        // needs.
        Uri uri = Uri.fromFile(file);

        WritableMap map = Arguments.createMap();
        map.putString("path",file.getAbsolutePath());
        map.putString("uri",uri.toString());
        return map;
    }

    private Bitmap drawImage(Bitmap bitmap, Integer xNum, Integer yNum){
        Bitmap target = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),
                bitmap.getConfig());
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        Canvas canvas = new Canvas(target);
        Matrix confirmMatrix = new Matrix();
        // The whole source is drawn first, so pixels outside the tiled grid keep their original
        // values.
        canvas.drawBitmap(bitmap,confirmMatrix,paint);

        Integer bitW = bitmap.getWidth();
        Integer bitH = bitmap.getHeight();
        // Integer division already truncates; a 200-pixel width with 19 columns gives 10-pixel
        // tiles covering 190 pixels, leaving a 10-pixel right strip untouched.
        Integer imgW = (int) Math.floor(bitW / xNum);
        Integer imgH = (int) Math.floor(bitH / yNum);
        // Source tile column x-1 lands at column xNum-x, and rows work the same way; with xNum 19
        // and imgW 10, x 19 copies pixels 180–190 to 0–10 and x 1 copies 0–10 to 180–190.
        for (Integer x = xNum; x >= 0; x--) {
            for (Integer y = yNum; y >= 0; y--) {
                canvas.drawBitmap(bitmap,
                        new Rect(imgW * x - imgW, imgH * y - imgH, imgW * x, imgH * y),
                        new RectF(xNum * imgW - x * imgW, yNum * imgH - y * imgH, xNum * imgW - x * imgW + imgW, yNum * imgH - y * imgH + imgH),
                        paint);
            }
        }
        canvas.save();
        canvas.restore();
        return target;
    }

    /**
     * Creates the file, first building missing parent folders through createDir; errors are only
     * printed, and the return value is always an empty string.
     */
    private String createFile(File file){
        try {
            File parentFile = file.getParentFile();
            if (parentFile.exists()){
                file.createNewFile();
            }else{
                String parentPath = file.getParentFile().getAbsolutePath();
                createDir(parentPath);
                file.createNewFile();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Recurses upward until it finds an existing ancestor, then makes each missing folder on the
     * way back down; it returns the absolute path when the parent already existed, and the input
     * path otherwise.
     */
    private String createDir(String _path) {
        try {
            File dir = new PrivacyFile(_path);
            File parentFile = dir.getParentFile();
            if (parentFile.exists()){
                dir.mkdir();
                return dir.getAbsolutePath();
            }else{
                String parentPath = dir.getParentFile().getAbsolutePath();
                createDir(parentPath);
                dir.mkdir();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return _path;
    }

}

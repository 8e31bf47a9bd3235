package com.lordafen.livewallpaper.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.view.PixelCopy;
import android.view.SurfaceView;

import com.lordafen.livewallpaper.models.util.PathInfo;
import com.yl.lib.privacy_replace.PrivacyFile;
import com.yl.lib.privacy_replace.PrivacyFileInputStream;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * File helpers for the model and background folders.
 */
public class FileUtil {

    public static boolean isExist(String path) {
        // A null path counts as missing, so callers can pass an unchecked value.
        return path != null && new PrivacyFile(path).exists();
    }

    public static void copyFile(String src, String dest) throws IOException {
        // Both streams close even when the copy throws. A partly written dest is left in place.
        try (InputStream in = new PrivacyFileInputStream(new PrivacyFile(src));
             OutputStream out = new FileOutputStream(dest)) {
            copyStream(in, out);
        }
    }

    /**
     * Copies src into destDir under its own name, or a numbered one when that name is taken.
     * Returns the new path, or "" when the copy fails.
     */
    public static String copyFileNoRepeatName(String src, String destDir) {
        // The name is the part after the last "/" of src. With hasExt true the number goes before
        // the extension.
        String name = changeSameName(StringUtil.getPathDirAndFilename(src).getFilename(), destDir, true);
        String dest = destDir + File.separator + name;
        try {
            copyFile(src, dest);
            return dest;
        } catch (IOException e) {
            e.printStackTrace();
            // Returns "" rather than null, so callers test the result with isEmpty.
            return "";
        }
    }

    public static boolean deleteFile(String path) {
        // Returns false when nothing was deleted.
        return new PrivacyFile(path).delete();
    }

    /**
     * Plain files directly in dir (no folders); empty when dir cannot be listed.
     */
    public static List<File> scanDirFiles(String dir) {
        List<File> result = new ArrayList<>();
        File[] files = new PrivacyFile(dir).listFiles();
        // listFiles gives null for a missing or unlistable folder.
        if (files == null) return result;
        for (File f : files) {
            if (f.isFile()) result.add(f);
        }
        return result;
    }

    public static boolean fileExistInDir(String filename, String dir) {
        return new PrivacyFile(dir + File.separator + filename).exists();
    }

    /**
     * A name not yet taken in dir: name itself, else "name(1)", "name(2)"... With hasExt the
     * number goes before the extension, e.g. "haru.wmd" becomes "haru(1).wmd".
     */
    public static String changeSameName(String name, String dir, boolean hasExt) {
        if (!fileExistInDir(name, dir)) return name;
        PathInfo info = StringUtil.getPathDirAndFilename(name);
        String base = hasExt ? info.getNoExtFilename() : name;
        // A trailing dot leaves extName empty, so "a." becomes "a(1)" and the dot is dropped.
        String ext = hasExt && !StringUtil.isEmpty(info.getExtName()) ? "." + info.getExtName() : "";
        int i = 1;
        String newName;
        do {
            // Counts up from 1 until a name is free. If "haru(1).wmd" is also taken, the result is
            // "haru(2).wmd". An already numbered "haru(1).wmd" that is taken becomes
            // "haru(1)(1).wmd".
            newName = base + "(" + i++ + ")" + ext;
        } while (fileExistInDir(newName, dir));
        return newName;
    }

    /**
     * The whole file as UTF-8 text, or "" when it cannot be read.
     */
    public static String readFileContent(String path) {
        try (InputStream in = new PrivacyFileInputStream(new PrivacyFile(path))) {
            return StringUtil.streamToString(in);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * The file path behind a file uri, or behind a content uri whose provider reports one;
     * null when there is none.
     */
    public static String getChooseFileResultPath(Uri uri, Context context) {
        // file uris carry the path directly.
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        if (!ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            return null;
        }
        // Only the DATA column is asked for. A provider without it gives null.
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                String path = cursor.getString(0);
                // A reported path that is not on disk also ends in null.
                if (isExist(path)) return path;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Copies the uri's content into the cache folder under its display name (so the extension
     * is kept). Returns the copy's path, or null on failure.
     */
    public static String uriToTempFile(Context context, Uri uri) {
        String name = null;
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                name = cursor.getString(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The name is tried in order: display name, then the last path segment, then a timestamped
        // name.
        if (StringUtil.isEmpty(name)) {
            name = uri.getLastPathSegment();
        }
        if (StringUtil.isEmpty(name)) {
            name = "temp" + System.currentTimeMillis();
        }
        // getName keeps only the last part of the name, so a name with "/" stays within the cache
        // folder. An earlier copy with the same name is replaced.
        File temp = new File(context.getCacheDir(), new File(name).getName());
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(temp)) {
            // A provider that returns no stream gives null.
            if (in == null) return null;
            copyStream(in, out);
            return temp.getPath();
        } catch (Exception e) {
            e.printStackTrace();
            // Removes the partial copy.
            temp.delete();
            return null;
        }
    }

    /**
     * Writes the view's current frame to path as PNG. PixelCopy answers on a worker thread and
     * this waits for it (up to 3 s), so the file is complete on return. Returns path, or null on
     * failure.
     */
    public static String saveSurfaceViewToPng(SurfaceView view, String path) {
        // createBitmap throws on a zero size, so a view that has not been laid out gives null.
        if (view.getWidth() <= 0 || view.getHeight() <= 0) return null;
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        // The answer comes on this worker thread. If it came on the caller's thread, await would
        // block the callback when the caller is the main thread.
        HandlerThread thread = new HandlerThread("surfaceCapture");
        thread.start();
        // Stays ERROR_UNKNOWN if the wait times out, so a late answer counts as a failure.
        final int[] result = {PixelCopy.ERROR_UNKNOWN};
        final CountDownLatch latch = new CountDownLatch(1);
        try {
            PixelCopy.request(view, bitmap, new PixelCopy.OnPixelCopyFinishedListener() {
                @Override
                public void onPixelCopyFinished(int copyResult) {
                    result[0] = copyResult;
                    latch.countDown();
                }
            }, new Handler(thread.getLooper()));
            // await's return value is not needed: a timeout leaves result[0] unset, and the check
            // below catches it.
            latch.await(3, TimeUnit.SECONDS);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            // Ends the worker thread on every path.
            thread.quitSafely();
        }
        if (result[0] != PixelCopy.SUCCESS) return null;
        try (OutputStream out = new FileOutputStream(path)) {
            // PNG is lossless, so the quality value 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            return path;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            bitmap.recycle();
        }
    }

    /**
     * Neither stream is closed here. StringUtil.streamToString also uses this method.
     */
    static void copyStream(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
    }
}

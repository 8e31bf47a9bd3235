package com.lordafen.livewallpaper.util;

import com.lordafen.livewallpaper.models.util.PathInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * String helpers: path parts, null-safe checks, json parsing and stream reading.
 */
public class StringUtil {

    /**
     * Splits a path at its last "/" and the file name at its last ".", e.g. "a/haru/haru.model3.json"
     * gives dir "a/haru", lastDir "haru", filename "haru.model3.json", noExtFilename "haru.model3"
     * and extName "json".
     */
    public static PathInfo getPathDirAndFilename(String path) {
        PathInfo info = new PathInfo();
        // A null path returns an info with no field set by this method.
        if (path == null) return info;
        int slash = path.lastIndexOf('/');
        // With no "/", slash is -1, so the whole path becomes the filename and dir stays unset.
        String filename = path.substring(slash + 1);
        info.setFilename(filename);
        if (slash > -1) {
            String dir = path.substring(0, slash);
            info.setDir(dir);
            // "/x" gives dir "" and lastDir "". "a/b" gives dir "a" and lastDir "a".
            info.setLastDir(dir.substring(dir.lastIndexOf('/') + 1));
        }
        // Only the last dot splits the name. ".nomedia" gives noExtFilename "" and extName
        // "nomedia".
        int dot = filename.lastIndexOf('.');
        if (dot > -1) {
            info.setNoExtFilename(filename.substring(0, dot));
            info.setExtName(filename.substring(dot + 1));
        } else {
            info.setNoExtFilename(filename);
        }
        return info;
    }

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    public static boolean isEqual(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    public static JSONObject parseJsonObject(String json) throws JSONException {
        return new JSONObject(json);
    }

    /**
     * Reads the stream to its end as UTF-8; the caller closes it.
     */
    public static String streamToString(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        FileUtil.copyStream(in, out);
        // Decoding once at the end keeps multi-byte characters whole even when they span two
        // reads.
        return out.toString("UTF-8");
    }
}

/*
 * Lists the files directly inside one directory whose names end with one of the given extensions,
 * sorted, with an empty list when the directory can't be listed.
 */
package com.jalsano.timingwallpaper.utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class FileUtil {
    private static final String[] IMAGE_EXTS = {".jpg", ".jpeg", ".png", ".webp", ".bmp", ".gif"};

    /**
     * 扫描目录下的图片（不含子目录），按文件名排序；目录不存在时返回空列表
     */
    public static List<File> scanAllImages(String dir) {
        return scanFiles(dir, IMAGE_EXTS);
    }

    /**
     * Files directly in dir whose name ends with one of exts (lower case, with the dot), sorted by name.
     */
    public static List<File> scanFiles(String dir, String... exts) {
        List<File> result = new ArrayList<>();
        // listFiles gives null when the path is missing, is not a directory, or can't be read.
        File[] files = new File(dir).listFiles();
        if (files == null) {
            return result;
        }
        for (File file : files) {
            // Lower-casing with Locale.ROOT lets "A.JPG" match ".jpg" whatever the device locale,
            // so exts must be lower case.
            String name = file.getName().toLowerCase(Locale.ROOT);
            for (String ext : exts) {
                // The isFile check drops directories even when they are named like "x.png".
                if (file.isFile() && name.endsWith(ext)) {
                    result.add(file);
                    break;
                }
            }
        }
        // File ordering compares path strings character by character, so "img10.jpg" comes before
        // "img2.jpg".
        Collections.sort(result);
        return result;
    }
}

package com.lordafen.livewallpaper.util;

import java.io.File;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;

public class ListUtil {

    /**
     * Sorts the list in place by last-modified time, newest first, and returns it.
     */
    public static LinkedList<File> sortListByTime(LinkedList<File> files) {
        Collections.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                // b comes before a, so the order is descending. Long.compare avoids the overflow
                // that subtracting two longs could cause. Missing files report 0 and sort last.
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });
        return files;
    }
}

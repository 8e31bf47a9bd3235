/*
 * Formats epoch milliseconds as a date string for a caller-given pattern, and byte counts as short
 * size strings with two decimals.
 */
package com.lordafen.livewallpaper.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class FormatUtil {

    public static String getFormatTime(long millis, String pattern) {
        // A new SimpleDateFormat is built on each call from the pattern and the device's default
        // locale.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }

    /**
     * Bytes in the largest fitting unit, e.g. 512 gives "512B" and 1536 gives "1.50KB".
     */
    public static String getFormatFileSize(long bytes) {
        if (bytes < 1024) return bytes + "B";
        String[] units = {"KB", "MB", "GB", "TB"};
        double size = bytes / 1024.0;
        int unit = 0;
        // Divides by 1024 until below 1024 or at TB, e.g. 3145728 gives 3072.0 KB, then 3.00 MB,
        // so "3.00MB".
        while (size >= 1024 && unit < units.length - 1) {
            size /= 1024;
            unit++;
        }
        // Locale.US keeps the decimal point a "." on every device locale.
        return String.format(Locale.US, "%.2f%s", size, units[unit]);
    }
}

package com.lordafen.livewallpaper.util;

import com.yl.lib.privacy_replace.PrivacyFile;
import com.yl.lib.privacy_replace.PrivacyFileInputStream;

import java.io.IOException;
import java.io.InputStream;

public class BufferUtil {

    /**
     * Opens the file at path (e.g. the model background); the caller closes it. Null when it
     * cannot be opened.
     */
    public static InputStream loadAssets(String path) {
        // Only IOException is caught. Callers must check for null before reading.
        try {
            return new PrivacyFileInputStream(new PrivacyFile(path));
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}

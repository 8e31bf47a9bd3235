package com.yl.lib.privacy_replace;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

/** Stand-in for PrivacySentry's PrivacyFileInputStream (not served by any registry): a plain FileInputStream. */
public class PrivacyFileInputStream extends FileInputStream {

    public PrivacyFileInputStream(File file) throws FileNotFoundException {
        super(file);
    }
}

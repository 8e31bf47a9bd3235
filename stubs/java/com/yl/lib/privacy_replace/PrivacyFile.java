package com.yl.lib.privacy_replace;

import java.io.File;

/** Stand-in for PrivacySentry's PrivacyFile (not served by any registry): a plain java.io.File. */
public class PrivacyFile extends File {

    public PrivacyFile(String pathname) {
        super(pathname);
    }

    public PrivacyFile(File parent, String child) {
        super(parent, child);
    }
}

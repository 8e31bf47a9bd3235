package com.zlylib.fileselectorlib.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;

/** Stand-in for the file selector library's EssFile (not served by any registry): a picked file, Parcelable by path. */
public class EssFile implements Parcelable {
    private final File file;

    public EssFile(String path) {
        file = new File(path);
    }

    public File getFile() {
        return file;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(file.getPath());
    }

    public static final Creator<EssFile> CREATOR = new Creator<EssFile>() {
        @Override
        public EssFile createFromParcel(Parcel in) {
            return new EssFile(in.readString());
        }

        @Override
        public EssFile[] newArray(int size) {
            return new EssFile[size];
        }
    };
}

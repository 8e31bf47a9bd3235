package com.zlylib.fileselectorlib;

import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Stand-in for the file selector library's FileSelector (not served by any registry): keeps the
 * options and asks for a pick with startActivityForResult. The picker screen is outside code; its
 * answer puts EssFile items (file mode) or path strings (folder mode) under RESULT_SELECTION.
 */
public class FileSelector {
    public static final String ACTION_SELECT = "com.zlylib.fileselectorlib.SELECT";
    public static final String RESULT_SELECTION = "extra_result_selection";

    private final AppCompatActivity activity;
    private boolean single;
    private String[] fileTypes = new String[0];
    private boolean onlySelectFolder;
    private boolean onlyShowFolder;
    private int requestCode;

    private FileSelector(AppCompatActivity activity) {
        this.activity = activity;
    }

    public static FileSelector from(AppCompatActivity activity) {
        return new FileSelector(activity);
    }

    public FileSelector isSingle() {
        single = true;
        return this;
    }

    public FileSelector setFileTypes(String... types) {
        fileTypes = types;
        return this;
    }

    public FileSelector onlySelectFolder() {
        onlySelectFolder = true;
        return this;
    }

    public FileSelector onlyShowFolder() {
        onlyShowFolder = true;
        return this;
    }

    public FileSelector requestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public void start() {
        Intent intent = new Intent(ACTION_SELECT);
        intent.putExtra("isSingle", single);
        intent.putExtra("fileTypes", fileTypes);
        intent.putExtra("onlySelectFolder", onlySelectFolder);
        intent.putExtra("onlyShowFolder", onlyShowFolder);
        activity.startActivityForResult(intent, requestCode);
    }
}

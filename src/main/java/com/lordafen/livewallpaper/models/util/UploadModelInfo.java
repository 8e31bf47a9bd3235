package com.lordafen.livewallpaper.models.util;

/**
 * The model and background chosen for upload; either stays "" when not chosen.
 */
public class UploadModelInfo {
    /**
     * Both start as "". A getter returns null only if a setter was given null.
     */
    private String modelPath = "";
    private String bkPath = "";

    public String getModelPath() {
        return modelPath;
    }

    public void setModelPath(String modelPath) {
        this.modelPath = modelPath;
    }

    public String getBkPath() {
        return bkPath;
    }

    public void setBkPath(String bkPath) {
        this.bkPath = bkPath;
    }
}

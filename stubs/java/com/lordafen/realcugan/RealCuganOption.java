/*
 * Holds upscaler settings in plain fields with defaults (png, scaleLevel 2, noseLevel -1, syncMode
 * 3). Only format, the two paths and scaleLevel have getters; the other settings can only be set.
 */
package com.lordafen.realcugan;

/**
 * Stand-in for the maker's upscaler options (not served by any registry). The stand-in scaler reads
 * inputPath, outputPath, format and scaleLevel; the model options are only kept.
 */
public class RealCuganOption {
    private String format = "png";
    private boolean openTTA;
    private String LPS;
    private String gpuIds;
    private String inputPath;
    private String outputPath;
    private String modelPath;
    private int noseLevel = -1;
    private int scaleLevel = 2;
    private int tileSize;
    private int syncMode = 3;

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public void setOpenTTA(boolean openTTA) {
        this.openTTA = openTTA;
    }

    public void setLPS(String LPS) {
        this.LPS = LPS;
    }

    public void setGpuIds(String gpuIds) {
        this.gpuIds = gpuIds;
    }

    public String getInputPath() {
        return inputPath;
    }

    public void setInputPath(String inputPath) {
        this.inputPath = inputPath;
    }

    public String getOutputPath() {
        return outputPath;
    }

    public void setOutputPath(String outputPath) {
        this.outputPath = outputPath;
    }

    public void setModelPath(String modelPath) {
        this.modelPath = modelPath;
    }

    public void setNoseLevel(int noseLevel) {
        this.noseLevel = noseLevel;
    }

    public int getScaleLevel() {
        return scaleLevel;
    }

    public void setScaleLevel(int scaleLevel) {
        this.scaleLevel = scaleLevel;
    }

    public void setTileSize(int tileSize) {
        this.tileSize = tileSize;
    }

    public void setSyncMode(int syncMode) {
        this.syncMode = syncMode;
    }
}

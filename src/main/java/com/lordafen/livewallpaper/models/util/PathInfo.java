/*
 * Holds the parts of a file path as strings that start empty. Each setter ignores null, so a null
 * argument keeps the previous value instead of clearing it, and the setters can never make a field
 * null.
 */
package com.lordafen.livewallpaper.models.util;

public class PathInfo {
    /**
     * The fields are public, so assigning them directly bypasses the setters' null checks.
     */
    public String filename = "";
    public String noExtFilename = "";
    public String dir = "";
    public String lastDir = "";
    public String extName = "";

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        if(filename == null) return;
        this.filename = filename;
    }

    public String getDir() {
        return dir;
    }

    public void setDir(String dir) {
        if(dir == null) return;
        this.dir = dir;
    }

    public String getLastDir() {
        return lastDir;
    }

    public void setLastDir(String lastDir) {
        if(lastDir == null) return;
        this.lastDir = lastDir;
    }

    public String getNoExtFilename() {
        return noExtFilename;
    }

    public void setNoExtFilename(String noExtFilename) {
        if(noExtFilename == null) return;
        this.noExtFilename = noExtFilename;
    }

    public String getExtName() {
        return extName;
    }

    public void setExtName(String extName) {
        if(extName == null) return;
        this.extName = extName;
    }
}

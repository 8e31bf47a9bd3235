/*
 * Holds a model check result: version number, validity and an isOld flag, defaulting to 0, false
 * and false.
 */
package com.lordafen.livewallpaper.models.live2d;

public class Live2dModelCheckInfo {
    public int version = 0;
    public boolean valid = false;
    public boolean isOld = false;
}

/*
 * Plain record describing one motion: name, model path and index, group, motion file, sound file
 * and text. modelIndex defaults to -1 and every string defaults to empty.
 */
package com.lordafen.livewallpaper.models.live2d;

public class Live2dMotion {
    public String name = "";
    public String modelPath = "";
    public int modelIndex = -1;
    public String group = "";
    public String motionFile = "";
    public String soundFile = "";
    public String text = "";
}

/*
 * Holds a width and height as ints, both 0 until assigned.
 */
package com.lordafen.livewallpaper.models.util;

public class ScreenSize {
    public int width = 0;
    public int height = 0;
}

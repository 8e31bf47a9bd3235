/*
 * A FileProvider subclass that adds no behaviour of its own.
 */
package com.lordafen.livewallpaper.core.provider;

import androidx.core.content.FileProvider;

public class WumuProvider extends FileProvider{
}

/*
 * Declares platform hooks that load bytes, strings, Live2D models and textures by path, and that
 * write log text.
 */
package com.lordafen.livewallpaper.service.live2d2.framework;

import jp.live2d.ALive2DModel;

public interface IPlatformManager {

	byte[] loadBytes(String path);

	String loadString(String path);

	ALive2DModel loadLive2DModel(String path);

	void loadTexture(ALive2DModel model, int no, String path);

	void log(String txt);
}

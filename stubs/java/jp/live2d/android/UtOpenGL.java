package jp.live2d.android;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.khronos.opengles.GL10;

/**
 * Stand-in for the Live2D 2 core's UtOpenGL (not served by any registry): "loads" a texture by
 * reading the image stream to its end and handing out the next texture number; nothing reaches
 * GL.
 */
public class UtOpenGL {
    private static int lastTextureNo = 0;

    public static int loadTexture(GL10 gl, InputStream in, boolean mipmap) throws IOException {
        byte[] buffer = new byte[4096];
        while (in.read(buffer) != -1) {
        }
        return ++lastTextureNo;
    }
}

package com.lordafen.livewallpaper.service.live2d2.framework;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLUtils;

import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * Draws one image as a textured quad filling the draw rect; the texture is made in the
 * constructor, so it must run on the GL thread. Expects the caller to have enabled the vertex and
 * texture coordinate arrays.
 */
public class ImageDrawer {
    private final int texture;
    /** Image row 0 is its top, so the top corners take v = 0. */
    private final FloatBuffer uvBuffer = toBuffer(new float[]{0, 0, 1, 0, 1, 1, 0, 1});
    private FloatBuffer vertexBuffer;

    public ImageDrawer(GL10 gl, InputStream in) {
        Bitmap bitmap = BitmapFactory.decodeStream(in);
        int[] ids = new int[1];
        gl.glGenTextures(1, ids, 0);
        texture = ids[0];
        gl.glBindTexture(GL10.GL_TEXTURE_2D, texture);
        // No mipmaps are uploaded, so the min filter must not be a mipmap filter, or the texture
        // would be incomplete.
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
        GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
        // The pixels are in GL after texImage2D, so the bitmap is freed at once.
        bitmap.recycle();
        // Under identity matrices, -1..1 fills the whole viewport.
        setDrawRect(-1, 1, -1, 1);
    }

    public void setDrawRect(float left, float right, float bottom, float top) {
        // Top-left, top-right, bottom-right, bottom-left. As a triangle fan this gives two
        // triangles covering the rect.
        vertexBuffer = toBuffer(new float[]{left, top, right, top, right, bottom, left, bottom});
    }

    public void draw(GL10 gl) {
        gl.glBindTexture(GL10.GL_TEXTURE_2D, texture);
        gl.glVertexPointer(2, GL10.GL_FLOAT, 0, vertexBuffer);
        gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, uvBuffer);
        gl.glDrawArrays(GL10.GL_TRIANGLE_FAN, 0, 4);
    }

    private static FloatBuffer toBuffer(float[] values) {
        // GL pointer calls need a direct buffer in native byte order, 4 bytes per float.
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(values).position(0);
        return buffer;
    }
}

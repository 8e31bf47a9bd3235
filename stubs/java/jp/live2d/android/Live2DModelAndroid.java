package jp.live2d.android;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import javax.microedition.khronos.opengles.GL10;

import jp.live2d.ALive2DModel;

/**
 * Stand-in for the Live2D 2 core's Live2DModelAndroid (not served by any registry): a model read
 * from a moc stream that keeps its bytes, its GL and its texture numbers by slot; it draws
 * nothing.
 */
public class Live2DModelAndroid extends ALive2DModel {
    private final Map<Integer, Integer> textures = new HashMap<Integer, Integer>();
    private GL10 gl;

    private Live2DModelAndroid(byte[] mocData) {
        super(mocData);
    }

    public static Live2DModelAndroid loadModel(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return new Live2DModelAndroid(out.toByteArray());
    }

    public void setGL(GL10 gl) {
        this.gl = gl;
    }

    public void setTexture(int no, int textureNo) {
        textures.put(no, textureNo);
    }

    /** Returns the next free texture slot, which is the number of slots in use. */
    public int generateModelTextureNo() {
        return textures.size();
    }

    public void releaseModelTextureNo(int no) {
        textures.remove(no);
    }

    public void deleteTextures() {
        textures.clear();
    }
}

package jp.live2d;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Live2D 2 core's ALive2DModel (not served by any registry): keeps the model's
 * parameters in a map and a fixed canvas size; it has no draw data and draws nothing.
 */
public abstract class ALive2DModel {
    /** Canvas size in model units used for every model (the moc data is not decoded). */
    public static final float CANVAS_SIZE = 1280;

    protected final byte[] mocData;
    private final Map<String, Float> params = new HashMap<String, Float>();
    private final Map<String, Float> savedParams = new HashMap<String, Float>();

    protected ALive2DModel(byte[] mocData) {
        this.mocData = mocData;
    }

    public float getCanvasWidth() {
        return CANVAS_SIZE;
    }

    public float getCanvasHeight() {
        return CANVAS_SIZE;
    }

    /** An unknown parameter reads 0. */
    public float getParamFloat(String id) {
        Float value = params.get(id);
        return value == null ? 0 : value;
    }

    public void setParamFloat(String id, float value) {
        params.put(id, value);
    }

    public void addToParamFloat(String id, float value) {
        setParamFloat(id, getParamFloat(id) + value);
    }

    public void saveParam() {
        savedParams.clear();
        savedParams.putAll(params);
    }

    public void loadParam() {
        params.clear();
        params.putAll(savedParams);
    }

    public void update() {
    }

    public void draw() {
    }

    /** The stand-in knows no draw data, so every id is missing. */
    public int getDrawDataIndex(String id) {
        return -1;
    }

    public float[] getTransformedPoints(int drawDataIndex) {
        return new float[0];
    }
}

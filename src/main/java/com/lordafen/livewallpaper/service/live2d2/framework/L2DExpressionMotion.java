/*
 * Parses each expression entry once into three parallel lists at the same index: parameter id,
 * calc mode and a precomputed value. updateParamExe then applies every entry to the model on each
 * update, without re-reading the JSON.
 */
package com.lordafen.livewallpaper.service.live2d2.framework;

import com.lordafen.livewallpaper.util.StringUtil;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import jp.live2d.ALive2DModel;
import jp.live2d.motion.AMotion;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * An expression (.exp.json): each entry of "params" moves one parameter by "calc": "add" adds
 * val - def, "mult" multiplies by val / def, "set" sets val. It lasts until stopped.
 */
public class L2DExpressionMotion extends AMotion {
    private final List<String> ids = new ArrayList<String>();
    private final List<String> calcs = new ArrayList<String>();
    private final List<Float> values = new ArrayList<Float>();

    public static L2DExpressionMotion loadJson(InputStream in) throws Exception {
        JSONObject json = StringUtil.parseJsonObject(StringUtil.streamToString(in));
        L2DExpressionMotion expression = new L2DExpressionMotion();
        JSONArray params = json.optJSONArray("params");
        // A file without "params" gives an expression with no entries, which changes nothing.
        for (int i = 0; params != null && i < params.length(); i++) {
            JSONObject param = params.getJSONObject(i);
            String calc = param.optString("calc", "add");
            // "val" and "id" are required: getDouble and getString throw when they are missing,
            // and the whole load fails.
            float val = (float) param.getDouble("val");
            // Default def is 1 for mult and 0 otherwise, so omitting it multiplies by val or adds
            // val as is.
            float def = (float) param.optDouble("def", "mult".equals(calc) ? 1 : 0);
            expression.ids.add(param.getString("id"));
            expression.calcs.add(calc);
            // Examples: add with val 0.5 and def 0.2 stores 0.3, mult with val 2 and def 1 stores
            // 2, and set with val 0.7 stores 0.7.
            expression.values.add("add".equals(calc) ? val - def : "mult".equals(calc) ? val / def : val);
        }
        return expression;
    }

    @Override
    public void updateParamExe(ALive2DModel model, long timeMSec) {
        for (int i = 0; i < ids.size(); i++) {
            String id = ids.get(i);
            float value = values.get(i);
            // Any calc other than mult or set, including unknown strings, takes the add branch.
            if ("mult".equals(calcs.get(i))) {
                model.setParamFloat(id, model.getParamFloat(id) * value);
            } else if ("set".equals(calcs.get(i))) {
                model.setParamFloat(id, value);
            } else {
                model.addToParamFloat(id, value);
            }
        }
    }
}

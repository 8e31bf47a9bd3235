/*
 * Turns a model description JSON object into plain public fields: the model file path, texture
 * paths, motion and expression entries, and physics and pose paths. Each top-level key is
 * optional, and a missing key leaves its field null. Motion groups are flattened into one map
 * whose keys join the group name and the entry's index. L2DBaseModel builds one of these from the
 * package's main file and then opens each named file.
 */
package com.lordafen.livewallpaper.service.live2d2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ModelData {
    public String version;
    public String model;
    public List<String> textures;
    /**
     * Keys have the form group + "_" + index, such as "Idle_0" or "Tap_1". HashMap keeps no order,
     * so the order of the groups in the JSON is lost.
     */
    public Map<String, ActionItem> motions;
    public List<ActionItem> expressions;
    public String physics;
    public String pose;

    /**
     * A present key with the wrong JSON type makes the org.json getter throw JSONException, which
     * ends construction.
     */
    public ModelData(JSONObject json) throws JSONException {
        if (json.has("version")) {
            this.setVersion(json.getString("version"));
        }
        if (json.has("model")) {
            this.setModel(json.getString("model"));
        }
        if (json.has("textures")) {
            JSONArray textureJson = json.getJSONArray("textures");
            List<String> textureList = new ArrayList<>();
            for (int i = 0; i < textureJson.length(); i++) {
                textureList.add(textureJson.getString(i));
            }
            this.setTextures(textureList);
        }
        if (json.has("motions")) {
            Map<String, ActionItem> motionMap = new HashMap<>();
            JSONObject motionsJson = json.getJSONObject("motions");
            Iterator<String> keys = motionsJson.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                List<ActionItem> motionList = new ArrayList<>();
                JSONArray motionJson = motionsJson.getJSONArray(key);
                for (int i = 0; i < motionJson.length(); i++) {
                    // For "motions": {"Idle":[a,b],"Tap":[c]} this stores Idle_0, Idle_1 and
                    // Tap_0. The index restarts at 0 for each group.
                    motionMap.put(key+"_" + i, new ActionItem(motionJson.getJSONObject(i)));
                }
            }
            this.setMotions(motionMap);

        }
        if (json.has("expressions")) {
            List<ActionItem> expressionlist = new ArrayList<>();

            JSONArray expressionJson = json.getJSONArray("expressions");

            for (int i = 0; i < expressionJson.length(); i++) {
                // Expressions keep their array order, and each one carries its own "name" from the
                // JSON entry.
                expressionlist.add(new ActionItem(expressionJson.getJSONObject(i)));

            }
            this.setExpressions(expressionlist);
        }

        if (json.has("physics")) {
            this.setPhysics(json.getString("physics"));
        }
        if (json.has("pose")) {
            this.setPose(json.getString("pose"));
        }

    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public List<String> getTextures() {
        return textures;
    }

    public void setTextures(List<String> textures) {
        this.textures = textures;
    }

    public Map<String, ActionItem> getMotions() {
        return motions;
    }

    public void setMotions(Map<String, ActionItem> motions) {
        this.motions = motions;
    }

    public List<ActionItem> getExpressions() {
        return expressions;
    }

    public void setExpressions(List<ActionItem> expressions) {
        this.expressions = expressions;
    }

    public String getPhysics() {
        return physics;
    }

    public void setPhysics(String physics) {
        this.physics = physics;
    }

    public String getPose() {
        return pose;
    }

    public void setPose(String pose) {
        this.pose = pose;
    }

    /**
     * This is an inner, non-static class, so every instance is tied to an enclosing ModelData. The
     * file or name field stays null when the entry lacks that key.
     */
    public class ActionItem {
        public String file;
        public String name;

        public ActionItem(JSONObject actionJson) throws JSONException {
            if (actionJson.has("file")) {
                this.file = actionJson.getString("file");
            }
            if (actionJson.has("name")) {
                this.name = actionJson.getString("name");
            }
        }
    }
}

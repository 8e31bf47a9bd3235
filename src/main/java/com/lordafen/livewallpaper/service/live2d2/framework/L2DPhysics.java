package com.lordafen.livewallpaper.service.live2d2.framework;

import com.lordafen.livewallpaper.util.StringUtil;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import jp.live2d.ALive2DModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hair physics of a physics.json: each "physics_hair" item is a pendulum whose pivot follows its
 * "src" parameters ("x", "y" offsets and "angle" tilt in degrees) and whose swing is written to
 * its "targets" ("angle" in degrees, "angle_v" in degrees per second), blended by weight.
 */
public class L2DPhysics {
    /** Lengths are taken as centimetres, so gravity is 980 cm/s². */
    private static final float GRAVITY = 980;
    /** Longer gaps between frames are simulated as this many seconds. */
    private static final float MAX_STEP = 0.1f;

    private final List<Hair> hairs = new ArrayList<Hair>();
    private long lastTime = 0;

    public static L2DPhysics load(InputStream in) throws Exception {
        JSONObject json = StringUtil.parseJsonObject(StringUtil.streamToString(in));
        L2DPhysics physics = new L2DPhysics();
        // Unlike the optional "params" of an expression, "physics_hair" is required, so a file
        // without it fails to load.
        JSONArray list = json.getJSONArray("physics_hair");
        for (int i = 0; i < list.length(); i++) {
            JSONObject item = list.getJSONObject(i);
            JSONObject setup = item.getJSONObject("setup");
            // regist divided by mass sets how fast the swing loses speed.
            Hair hair = new Hair((float) setup.getDouble("length"), (float) setup.getDouble("regist"),
                    (float) setup.getDouble("mass"));
            readLinks(item.getJSONArray("src"), hair.src);
            readLinks(item.getJSONArray("targets"), hair.targets);
            physics.hairs.add(hair);
        }
        return physics;
    }

    private static void readLinks(JSONArray array, List<Link> links) throws JSONException {
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.getJSONObject(i);
            links.add(new Link(item.getString("id"), item.getString("ptype"),
                    (float) item.getDouble("scale"), (float) item.getDouble("weight")));
        }
    }

    public void updateParam(ALive2DModel model) {
        long now = System.currentTimeMillis();
        // The first call only records the time. A 500 ms gap is simulated as 0.1 s.
        float dt = lastTime == 0 ? 0 : Math.min((now - lastTime) / 1000f, MAX_STEP);
        lastTime = now;
        for (Hair hair : hairs) {
            hair.update(model, dt);
        }
    }

    private static class Link {
        final String id;
        final String type;
        final float scale;
        final float weight;

        Link(String id, String type, float scale, float weight) {
            this.id = id;
            this.type = type;
            this.scale = scale;
            this.weight = weight;
        }
    }

    /** A pendulum simulated with Verlet steps: the tip keeps its speed, less drag, and falls. */
    private static class Hair {
        final float length;
        final float regist;
        final float mass;
        final List<Link> src = new ArrayList<Link>();
        final List<Link> targets = new ArrayList<Link>();
        boolean started = false;
        float tipX, tipY, lastTipX, lastTipY, lastAngle;

        Hair(float length, float regist, float mass) {
            this.length = length;
            this.regist = regist;
            this.mass = mass;
        }

        void update(ALive2DModel model, float dt) {
            float x = 0, y = 0, tilt = 0;
            for (Link link : src) {
                // The src values are summed by type. A ptype other than "x", "y" or "angle" is
                // ignored.
                float value = model.getParamFloat(link.id) * link.scale * link.weight;
                if ("x".equals(link.type)) {
                    x += value;
                } else if ("y".equals(link.type)) {
                    y += value;
                } else if ("angle".equals(link.type)) {
                    tilt += value;
                }
            }
            if (!started) {
                // Starts hanging straight down from the pivot, at rest.
                tipX = lastTipX = x;
                tipY = lastTipY = y - length;
                started = true;
            }
            if (dt > 0) {
                // Share of the last step's movement carried on. regist 0.5, mass 1 and dt 0.05
                // keep 0.975. The cap stops it from going below 0.
                float keep = 1 - Math.min(1, regist / mass * dt);
                float nextX = tipX + (tipX - lastTipX) * keep;
                // The gravity drop per step. At dt 0.02 that is 980 × 0.0004 = 0.392 cm.
                float nextY = tipY + (tipY - lastTipY) * keep - GRAVITY * dt * dt;
                // The previous tip is saved before the projection below overwrites tipX and tipY.
                lastTipX = tipX;
                lastTipY = tipY;
                // The hair keeps its length from the (moved) pivot.
                float dx = nextX - x;
                float dy = nextY - y;
                float d = (float) Math.hypot(dx, dy);
                // Scales the pivot-to-tip vector back to length. A tip at distance 12 on a
                // length-10 hair is pulled in to 10 along the same line.
                tipX = x + dx / d * length;
                tipY = y + dy / d * length;
            }
            // 0 while hanging straight down, positive when the tip swings to the right; measured
            // against the pivot's tilt.
            float angle = (float) Math.toDegrees(Math.atan2(tipX - x, y - tipY)) - tilt;
            // lastAngle is kept even when dt is 0, so the first real step measures speed from the
            // starting angle.
            float angleV = dt > 0 ? (angle - lastAngle) / dt : 0;
            lastAngle = angle;
            for (Link link : targets) {
                float value = ("angle_v".equals(link.type) ? angleV : angle) * link.scale;
                // A weight of 1 overwrites the parameter, and 0.5 averages the swing with the
                // current value.
                model.setParamFloat(link.id, model.getParamFloat(link.id) * (1 - link.weight) + value * link.weight);
            }
        }
    }
}

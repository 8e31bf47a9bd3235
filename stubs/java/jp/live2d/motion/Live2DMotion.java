package jp.live2d.motion;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import jp.live2d.ALive2DModel;

/**
 * Stand-in for the Live2D 2 core's Live2DMotion (not served by any registry): reads a .mtn text
 * stream only for its length ("$fps=" and the longest "PARAM=v0,v1,..." line); playing it changes
 * no parameter.
 */
public class Live2DMotion extends AMotion {
    private final int durationMSec;

    private Live2DMotion(int durationMSec) {
        this.durationMSec = durationMSec;
    }

    public static Live2DMotion loadMotion(InputStream in) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
        int fps = 30;
        int frames = 0;
        String line;
        while ((line = reader.readLine()) != null) {
            line = line.trim();
            if (line.startsWith("$fps=")) {
                fps = Integer.parseInt(line.substring(5).trim());
            } else if (!line.startsWith("#") && !line.startsWith("$") && line.indexOf('=') > 0) {
                frames = Math.max(frames, line.split(",").length);
            }
        }
        return new Live2DMotion(frames * 1000 / fps);
    }

    @Override
    public int getDurationMSec() {
        return durationMSec;
    }

    @Override
    public void updateParamExe(ALive2DModel model, long timeMSec) {
    }
}

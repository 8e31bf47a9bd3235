package com.lordafen.wumu.nativeModules.realCugan;

import static com.lordafen.wumu.TestPromise.module;
import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.lordafen.wumu.TestPromise;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RealCuganModuleTest {
    final File dir = RuntimeEnvironment.getApplication().getCacheDir();
    final RealCuganModule m = module("RealCugan");

    TestPromise start(String in, String out) throws Exception {
        WritableMap ops = Arguments.createMap();
        ops.putString("inputPath", in);
        ops.putString("outputPath", out);
        ops.putInt("scaleLevel", 3);
        ops.putString("format", "png");
        TestPromise p = new TestPromise();
        m.start(ops, p);
        return p.await();
    }

    @Test
    public void scalesImageWithProgressEvents() throws Exception {
        File in = new File(dir, "in.png");
        try (FileOutputStream o = new FileOutputStream(in)) {
            Bitmap.createBitmap(4, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, o);
        }
        String out = new File(dir, "out.png").getPath();
        assertEquals(out, start(in.getPath(), out).value);
        Bitmap b = BitmapFactory.decodeFile(out);
        assertEquals(12, b.getWidth());
        assertEquals(6, b.getHeight());
        List<String> events = new ArrayList<>();
        for (ShadowLog.LogItem i : ShadowLog.getLogsForTag("RCTDeviceEventEmitter")) events.add(i.msg);
        assertEquals("RealCuganProgressEvent {progress=0, message=decode}", events.get(0));
        assertEquals("RealCuganProgressEvent {progress=100, message=done}", events.get(events.size() - 1));
        assertEquals("RealCuganProgressEvent", m.getConstants().get("REALCUGANEVENT"));
    }

    @Test
    public void rejectsUnreadableInput() throws Exception {
        TestPromise p = start(new File(dir, "none.png").getPath(), new File(dir, "o.png").getPath());
        assertEquals("-1", p.code);
        assertNull(p.value);
        assertFalse(new File(dir, "o.png").exists());
    }
}

/*
 * Drives RealCuganModule.start with an options map giving input path, output path, scale level and
 * format. The tests check the output size, the progress events, the refusal of a second job and
 * the rejection of unreadable input. start waits for the promise to settle, while begin returns as
 * soon as the call is made. That difference is what lets a second job be attempted while the first
 * one still runs. Progress is observed as log lines tagged RCTDeviceEventEmitter.
 */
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
        // Returns only after await() on the promise from begin.
        return begin(in, out).await();
    }

    TestPromise begin(String in, String out) {
        WritableMap ops = Arguments.createMap();
        ops.putString("inputPath", in);
        ops.putString("outputPath", out);
        // Scale level 3 triples each side, as the 4x2 to 12x6 check below shows.
        ops.putInt("scaleLevel", 3);
        ops.putString("format", "png");
        TestPromise p = new TestPromise();
        m.start(ops, p);
        return p;
    }

    /** Writes a blank w x h PNG under dir. */
    File png(String name, int w, int h) throws Exception {
        File f = new File(dir, name);
        try (FileOutputStream o = new FileOutputStream(f)) {
            // A newly created ARGB_8888 bitmap has every pixel fully transparent, so only its size
            // matters here.
            Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, o);
        }
        return f;
    }

    @Test
    public void scalesImageWithProgressEvents() throws Exception {
        File in = png("in.png", 4, 2);
        String out = new File(dir, "out.png").getPath();
        // The promise resolves with the output path itself.
        assertEquals(out, start(in.getPath(), out).value);
        Bitmap b = BitmapFactory.decodeFile(out);
        assertEquals(12, b.getWidth());
        assertEquals(6, b.getHeight());
        List<String> events = new ArrayList<>();
        for (ShadowLog.LogItem i : ShadowLog.getLogsForTag("RCTDeviceEventEmitter")) events.add(i.msg);
        // Only the first event (progress 0, decode) and the last event (progress 100, done) are
        // fixed; the events in between are not checked.
        assertEquals("RealCuganProgressEvent {progress=0, message=decode}", events.get(0));
        assertEquals("RealCuganProgressEvent {progress=100, message=done}", events.get(events.size() - 1));
        // The event name is also exported as the REALCUGANEVENT constant.
        assertEquals("RealCuganProgressEvent", m.getConstants().get("REALCUGANEVENT"));
    }

    @Test
    public void refusesASecondStartWhileAJobRuns() throws Exception {
        // large enough that the first job still runs when the second start comes
        File in = png("big.png", 600, 600);
        String out = new File(dir, "first.png").getPath();
        // This job is not awaited, so it is still running when the next start arrives.
        TestPromise first = begin(in.getPath(), out);
        TestPromise second = begin(in.getPath(), new File(dir, "second.png").getPath());
        // The second start is rejected with code "-1" straight away, without awaiting.
        assertEquals("-1", second.code);
        // The first job still finishes and resolves with its own output path.
        assertEquals(out, first.await().value);
    }

    @Test
    public void rejectsUnreadableInput() throws Exception {
        TestPromise p = start(new File(dir, "none.png").getPath(), new File(dir, "o.png").getPath());
        assertEquals("-1", p.code);
        assertNull(p.value);
        // A failed job leaves no output file behind.
        assertFalse(new File(dir, "o.png").exists());
    }
}

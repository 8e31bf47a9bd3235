package com.lordafen.wumu;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.facebook.react.ReactApplication;
import com.facebook.react.bridge.Promise;

import org.robolectric.RuntimeEnvironment;

/** Test Promise: keeps what a module settled it with; module() looks a module up on the app's host. */
public class TestPromise implements Promise {
    /**
     * Each method writes settled last, so a thread that sees it true also sees value or error.
     */
    public volatile boolean settled;
    public Object value;
    public String code;
    public Throwable error;

    @SuppressWarnings("unchecked")
    public static <T> T module(String name) {
        return (T) ((ReactApplication) RuntimeEnvironment.getApplication()).getReactNativeHost().getNativeModule(name);
    }

    public void resolve(Object v) {
        value = v;
        settled = true;
    }

    public void reject(String c, String message) {
        code = c;
        // Both reject forms end up setting error; the code is kept on its own.
        reject(new Throwable(message));
    }

    public void reject(Throwable t) {
        error = t;
        settled = true;
    }

    /** Waits (10 s at most) for a background thread to settle it, then runs the main looper. */
    public TestPromise await() throws InterruptedException {
        for (int i = 0; i < 1000 && !settled; i++) Thread.sleep(10);
        // Idles after settling so anything the module posted to the main thread has run.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("promise not settled", settled);
        return this;
    }
}

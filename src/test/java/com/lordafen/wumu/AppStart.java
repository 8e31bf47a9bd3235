/*
 * Runs the app's first screens under Robolectric and writes each one as a PNG under
 * target/screens, calling by hand the native modules the JavaScript side would call. Each step
 * after the first builds the activity that the previous step started, taken from the application
 * shadow's started-activity queue. show() then lets the main looper and background threads run,
 * lays the window out at 1080×1920 if it has no size, draws it and prints the topmost activity
 * still not finishing. The steps are the main activity, the splash started by the privacy
 * agreement and the Live2D page started by the live2d module.
 */
package com.lordafen.wumu;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.bridge.Promise;
import com.liulishuo.filedownloader.services.FileDownloadService;
import com.lordafen.wumu.nativeModules.appInfo.AppInfoModule;
import com.lordafen.wumu.nativeModules.live2d.Live2dModule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The README's start command: the app under Robolectric, its first screen's JavaScript calls done by hand. */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    /**
     * Every activity shown, in order; the last one not finishing is printed as the one on top.
     */
    private final List<Activity> shown = new ArrayList<>();

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ReactNativeHost host = ((ReactApplication) app).getReactNativeHost();
        show(Robolectric.buildActivity(MainActivity.class).setup().get(), "main");

        // What the JavaScript side does first: agree to the privacy policy, then open the Live2D page.
        ((AppInfoModule) host.getNativeModule("AppInfo")).agreePrivacy(new Promise() {
            // The promise only prints the outcome, so a rejection does not stop the run.
            public void resolve(Object value) { System.out.println("agreePrivacy -> " + value); }
            public void reject(String code, String message) { System.out.println("agreePrivacy failed " + message); }
            public void reject(Throwable t) { System.out.println("agreePrivacy failed " + t); }
        });
        // The agreement starts the splash through the application, so it is read from the
        // application's queue.
        showStarted(app, "splash");
        Live2dModule live2d = (Live2dModule) host.getNativeModule("live2d");
        // Android would bind FileDownloader's service process; here it is handed over by hand.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, FileDownloadService.SeparateProcessService.class),
                Robolectric.buildService(FileDownloadService.SeparateProcessService.class).create().get().onBind(new Intent()));
        // init runs before openPage, and openPage is expected to start the Live2D activity, which
        // the next step builds.
        live2d.init();
        live2d.openPage();
        showStarted(app, "live2d");
    }

    private void showStarted(Application app, String name) throws Exception {
        Intent intent = shadowOf(app).getNextStartedActivity();
        // The class is loaded from the intent's component name so the activity is built with that
        // same intent, extras included.
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        show(Robolectric.buildActivity(cls, intent).setup().get(), name);
    }

    private void show(Activity activity, String name) throws Exception {
        shown.add(activity);
        // Let posted work and background threads settle; the Live2D page's downloader fails (no network) and
        // shows its error view.
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
            View error = activity.findViewById(R.id.errorView);
            if (i >= 20 && (error == null || error.getVisibility() == View.VISIBLE)) break;
        }
        View decor = activity.getWindow().getDecorView();
        // A window that was never laid out has width 0, and Bitmap.createBitmap rejects a zero
        // size, so the decor is measured and laid out at a fixed phone size.
        if (decor.getWidth() == 0) {
            decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            decor.layout(0, 0, 1080, 1920);
        }
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Activity top = null;
        for (Activity a : shown) if (!a.isFinishing()) top = a;
        System.out.println("step " + name + ": wrote " + file + ", on top: " + top.getClass().getSimpleName());
    }
}

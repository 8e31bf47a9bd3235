/*
 * Checks that the Live2D page, opened with a model but no background, shows its init container
 * with a downloader fragment instead of the main fragment. The download cannot complete under
 * Robolectric, so its error view must appear with the progress view hidden, and clicking the error
 * must restart the download and fail again. The download library runs its service in a separate
 * process, so the test binds that service by hand. The library's callbacks reach the main thread
 * after a delay, so waiting alternates real sleeps with advancing the main looper's clock.
 */
package com.lordafen.livewallpaper.view;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.liulishuo.filedownloader.services.FileDownloadService;
import com.lordafen.livewallpaper.R;
import com.lordafen.livewallpaper.pages.Live2dMainActivity;
import com.lordafen.livewallpaper.pages.Live2dMainActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class Live2dDownloaderTest {

    private void awaitVisible(View v) throws InterruptedException {
        // Polls at most 300 rounds of 50 ms, roughly 15 s of both wall time and looper time, then
        // fails if the view is still not visible.
        for (int i = 0; i < 300 && v.getVisibility() != View.VISIBLE; i++) {
            // The real sleep lets the download's worker threads progress between looper steps.
            Thread.sleep(50);
            // the library posts its callbacks to the main thread with a small delay
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertEquals(View.VISIBLE, v.getVisibility());
    }

    @Test
    public void missingBackgroundShowsDownloaderWhoseFailureShowsErrorAndRetries() throws Exception {
        Live2dMainActivityTest.resetSetup();
        Application app = RuntimeEnvironment.getApplication();
        // let FileDownloader reach its (separate process) service
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, FileDownloadService.SeparateProcessService.class),
                Robolectric.buildService(FileDownloadService.SeparateProcessService.class).create().get().onBind(new Intent()));

        // a model but no background
        File model = new File(app.getFilesDir(), "m.wmd");
        // An empty file is enough for the model path; no background path is passed.
        model.createNewFile();
        Live2dMainActivity a = Robolectric.buildActivity(Live2dMainActivity.class, new Intent(app, Live2dMainActivity.class)
                .putExtra(Live2dMainActivity.modelParam, model.getPath())).setup().get();
        assertEquals(View.VISIBLE, a.findViewById(R.id.initContainer).getVisibility());
        // The main content container stays empty while the downloader is shown.
        assertNull(a.getSupportFragmentManager().findFragmentById(R.id.container));
        View root = a.getSupportFragmentManager().findFragmentById(R.id.initContainer).getView();
        View error = root.findViewById(R.id.errorView);
        View progress = root.findViewById(R.id.progressView);
        // the download cannot reach its address here, so it fails
        awaitVisible(error);
        assertEquals(View.GONE, progress.getVisibility());

        // The click restarts the download: progress shows and the error hides at once, and the
        // error must then reappear.
        error.performClick();
        assertEquals(View.VISIBLE, progress.getVisibility());
        assertEquals(View.GONE, error.getVisibility());
        awaitVisible(error);
        assertEquals(View.VISIBLE, a.findViewById(R.id.initContainer).getVisibility());
    }
}

/*
 * Robolectric tests for TSActivity, the staging page. Models opened through VIEW intents are
 * packed or copied into the folder from Live2dUtil.getLive2dTSPackageDir. The page lists the
 * packages in that folder and returns the paths the user picks. The helpers reset, model, write,
 * waitFor, sweet, confirm, idle and longPress come from HistoryActivityTest. setUp adds an
 * external storage folder, grants all-files access and builds a fresh model, so every test starts
 * with access on and an empty staging folder.
 */
package com.lordafen.livewallpaper.pages;

import static com.lordafen.livewallpaper.pages.HistoryActivityTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Process;
import android.provider.Settings;
import android.widget.ListView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.lordafen.livewallpaper.R;
import com.lordafen.livewallpaper.util.Live2dUtil;

import net.lingala.zip4j.ZipFile;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class TSActivityTest {
    private Context ctx;
    /**
     * The staging folder whose contents the tests count and read.
     */
    private File ts;
    /**
     * Path of the model json that the model helper builds under the cache folder.
     */
    private String json;

    @Before
    public void setUp() throws Exception {
        ctx = RuntimeEnvironment.getApplication();
        reset();
        ShadowEnvironment.addExternalDir("ext0");
        grant(true);
        ts = new File(Live2dUtil.getLive2dTSPackageDir(ctx));
        json = model(new File(ctx.getCacheDir(), "src/haru"));
    }

    /** All-files access (Environment.isExternalStorageManager) on or off. */
    private void grant(boolean on) {
        // The mode is set for this app's uid and package. MODE_ERRORED counts as access off, which
        // makes the page ask for the settings screen.
        shadowOf(ctx.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                Process.myUid(), ctx.getPackageName(), on ? AppOpsManager.MODE_ALLOWED : AppOpsManager.MODE_ERRORED);
    }

    private TSActivity open(Intent i) {
        TSActivity a = Robolectric.buildActivity(TSActivity.class, i).setup().get();
        // Idling lets work that create and resume posted run before the test looks at the page.
        idle();
        return a;
    }

    private static Intent view(Uri u) {
        return new Intent(Intent.ACTION_VIEW, u);
    }

    /** Imports started so far: each shows a progress dialog. */
    private static long imports() {
        // Shown dialogs pile up over a test, so callers compare this count before and after an
        // action to see whether a new import started.
        return ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof SweetAlertDialog
                && ((SweetAlertDialog) d).getAlertType() == SweetAlertDialog.PROGRESS_TYPE).count();
    }

    private static int count(Activity a) {
        return ((ListView) a.findViewById(R.id.list_view)).getAdapter().getCount();
    }

    @Test
    public void openedModelIsPackedOrCopiedIntoStaging() throws Exception {
        TSActivity a = open(view(Uri.fromFile(new File(json))));
        // waitFor polls until the list shows the new package, since the import finishes later.
        waitFor(() -> count(a) == 1);
        // The package is named after the model's folder, and the zip holds a model.json entry.
        assertNotNull(new ZipFile(new File(ts, "haru.wmd")).getFileHeader("model.json"));
        assertEquals(SweetAlertDialog.SUCCESS_TYPE, sweet().getAlertType());
        confirm();
        assertTrue(a.isFinishing());

        Uri u = Uri.parse("content://other.app/files/p.wmd");
        // The content URI serves the bytes "pkg". The check expects the same bytes in p.wmd, so a
        // .wmd file is copied as is, not repacked.
        shadowOf(ctx.getContentResolver()).registerInputStream(u, new ByteArrayInputStream("pkg".getBytes()));
        TSActivity b = open(view(u));
        waitFor(() -> count(b) == 2);
        assertEquals("pkg", new String(Files.readAllBytes(new File(ts, "p.wmd").toPath())));
    }

    /**
     * A model without its moc3 file gives an error dialog and stages nothing. Without file access,
     * the page asks for the settings screen. If access is still off on return, it offers to leave;
     * if access was granted, it imports once.
     */
    @Test
    public void refusesBrokenModelAndMissingFileAccess() throws Exception {
        new File(new File(json).getParent(), "m.moc3").delete();
        open(view(Uri.fromFile(new File(json))));
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof SweetAlertDialog
                && sweet().getAlertType() == SweetAlertDialog.ERROR_TYPE);
        assertEquals(0, ts.list().length);

        // The model files are rebuilt in the same folder, so only the missing access can stop the
        // import.
        model(new File(json).getParentFile());
        grant(false);
        for (boolean grant : new boolean[]{false, true}) {
            // The controller is kept so the test can drive pause, stop, restart and resume itself.
            ActivityController<TSActivity> c = Robolectric.buildActivity(TSActivity.class, view(Uri.fromFile(new File(json)))).setup();
            TSActivity a = c.get();
            idle();
            Intent req = shadowOf(a).getNextStartedActivityForResult().intent;
            assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, req.getAction());
            // the settings screen covers the page; the page starts again when it returns
            c.pause().stop();
            grant(grant);
            // The result arrives while the page is stopped, before restart and resume run.
            shadowOf(a).receiveResult(req, Activity.RESULT_OK, null);
            long before = imports();
            c.restart().resume();
            idle();
            if (!grant) {
                ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
                assertTrue(a.isFinishing());
                assertEquals(0, ts.list().length);
            } else {
                waitFor(() -> count(a) == 1);
                // Exactly one new progress dialog appeared, so resuming after the grant starts a
                // single import.
                assertEquals("imported once", before + 1, imports());
            }
        }
    }

    /**
     * Three packages are staged. A tap returns one path in the "data" string array. A long press
     * starts multi-select, so a second tap adds an item and export returns both paths in list
     * order. Delete removes the selected file and shrinks both the list and the folder.
     */
    @Test
    public void picksOneOrSeveralAndDeletes() throws Exception {
        for (String n : new String[]{"a", "b", "c"}) write(new File(ts, n + ".wmd"), n);
        TSActivity a = open(new Intent(ctx, TSActivity.class));
        ListView l = a.findViewById(R.id.list_view);
        // Adapter items are File objects, and their list order gives p0 and p1.
        String p0 = ((File) l.getAdapter().getItem(0)).getPath();
        String p1 = ((File) l.getAdapter().getItem(1)).getPath();
        shadowOf(l).performItemClick(0);
        assertArrayEquals(new String[]{p0}, shadowOf(a).getResultIntent().getStringArrayExtra("data"));

        a = open(new Intent(ctx, TSActivity.class));
        l = a.findViewById(R.id.list_view);
        longPress(l, 0);
        shadowOf(l).performItemClick(1);
        a.findViewById(R.id.export).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertArrayEquals(new String[]{p0, p1}, shadowOf(a).getResultIntent().getStringArrayExtra("data"));

        a = open(new Intent(ctx, TSActivity.class));
        l = a.findViewById(R.id.list_view);
        longPress(l, 0);
        a.findViewById(R.id.delete_batch).performClick();
        assertFalse(new File(p0).exists());
        assertEquals(2, l.getAdapter().getCount());
        assertEquals(2, ts.list().length);
    }
}

/*
 * Robolectric tests for HistoryActivity, the page that lists saved model packages (.wmd) and
 * background images in two fragments. Each page supports choose, rename, batch delete, import,
 * export and share. Static helpers write fixture files, click through MaterialDialog lists and
 * SweetAlertDialog confirms, and answer activities started for a result. waitFor polls work that
 * finishes off the main thread. Coin charging goes through a WumuLive2d.UserAssetsChecker stub
 * that adds each charge to charged. setUp clears the static checker and setup manager because they
 * would otherwise carry over between tests.
 */
package com.lordafen.livewallpaper.pages;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.hjq.bar.TitleBar;
import com.lordafen.livewallpaper.R;
import com.lordafen.livewallpaper.WumuLive2d;
import com.lordafen.livewallpaper.pages.historyFlagment.ImagesFragment;
import com.lordafen.livewallpaper.pages.historyFlagment.ModelsFragment;
import com.lordafen.livewallpaper.service.Live2dSetupManager;
import com.lordafen.livewallpaper.util.Live2dUtil;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;
import com.zlylib.fileselectorlib.bean.EssFile;

import net.lingala.zip4j.ZipFile;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class HistoryActivityTest {
    private Context ctx;
    /**
     * Folder the page lists model packages from; imports land here.
     */
    private File pk;
    /**
     * Sum of all coins the stub's costIcon was asked to take in this test.
     */
    private int charged;

    @Before
    public void setUp() throws Exception {
        ctx = RuntimeEnvironment.getApplication();
        pk = new File(Live2dUtil.getLive2dPackageDir(ctx));
        reset();
    }

    /** Clears the statics these pages read: the coin checker and the setup manager. */
    static void reset() throws Exception {
        WumuLive2d.setLive2dAssetsManager(null);
        Live2dMainActivityTest.resetSetup();
    }

    /**
     * Creates missing parent folders, writes the text, and returns the file for chaining.
     */
    static File write(File f, String s) throws Exception {
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), s.getBytes());
        return f;
    }

    /** A tiny v3 model (json, moc, texture) in dir; returns the json path. */
    static String model(File dir) throws Exception {
        write(new File(dir, "m.moc3"), "moc");
        write(new File(dir, "t.png"), "png");
        return write(new File(dir, "m.model3.json"),
                "{\"Version\":3,\"FileReferences\":{\"Moc\":\"m.moc3\",\"Textures\":[\"t.png\"]}}").getPath();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Polls up to 200 times, 50 ms apart, for about 10 s in all. It idles the main looper each
     * round so results posted from worker threads get applied. The closing assert fails the test
     * if the condition never became true.
     */
    public static void waitFor(BooleanSupplier c) throws Exception {
        for (int i = 0; i < 200 && !c.getAsBoolean(); i++) {
            Thread.sleep(50);
            idle();
        }
        assertTrue(c.getAsBoolean());
    }

    /** Clicks the item with this id in the latest list dialog. */
    static void pick(int id) {
        // Idles first so the dialog opened by the previous click exists, and again afterwards so
        // the choice's effects have run.
        idle();
        View rv = ((MaterialDialog) ShadowDialog.getLatestDialog()).getRecyclerView();
        rv.findViewById(id).performClick();
        idle();
    }

    static SweetAlertDialog sweet() {
        return (SweetAlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Clicks confirm on the newest SweetAlertDialog, then runs what that click posted.
     */
    static void confirm() {
        sweet().getButton(SweetAlertDialog.BUTTON_CONFIRM).performClick();
        idle();
    }

    /**
     * Long-pressing a row opens that row's action menu or selection mode.
     */
    static void longPress(AbsListView l, int pos) {
        l.getChildAt(pos).performLongClick();
        idle();
    }

    /**
     * Reads the text view inside the latest toast.
     */
    static String toast() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(android.R.id.message)).getText().toString();
    }

    /**
     * A null mode opens the page for managing files rather than choosing one.
     */
    private HistoryActivity open(String mode) {
        Intent i = new Intent(ctx, HistoryActivity.class).putExtra("mode", mode);
        HistoryActivity a = Robolectric.buildActivity(HistoryActivity.class, i).setup().get();
        idle();
        return a;
    }

    /**
     * Looks the view up inside the first attached fragment of that class. It returns null when no
     * such fragment is attached.
     */
    static View in(Activity a, Class<? extends Fragment> c, int id) {
        for (Fragment f : ((HistoryActivity) a).getSupportFragmentManager().getFragments()) {
            if (c.isInstance(f)) return f.getView().findViewById(id);
        }
        return null;
    }

    /**
     * The tests click child 0 to leave the page with a result and child 2 to open the import or
     * restore menu.
     */
    static TitleBar bar(Activity a) {
        return a.findViewById(R.id.titlebar);
    }

    /** Answers the next started activity, checking its request code. */
    static Intent answer(Activity a, int code, Intent data) {
        // Also gives back the started intent so the caller can check where it went.
        IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(code, r.requestCode);
        shadowOf(a).receiveResult(r.intent, Activity.RESULT_OK, data);
        idle();
        return r.intent;
    }

    /**
     * Shapes a file-selector result: an EssFile list under "extra_result_selection".
     */
    static Intent files(String... p) {
        ArrayList<EssFile> l = new ArrayList<>();
        for (String s : p) l.add(new EssFile(s));
        return new Intent().putParcelableArrayListExtra("extra_result_selection", l);
    }

    /**
     * Shapes a folder-selector result: the same key, holding a list with one path string.
     */
    static Intent dir(String p) {
        return new Intent().putStringArrayListExtra("extra_result_selection", new ArrayList<>(Arrays.asList(p)));
    }

    /**
     * Each item costs 10 coins; costEnable returns what would be left. For example, 5 coins and
     * one model gives 5 - 10 = -5, which the page refuses.
     */
    private void checker(boolean vip, int coins) {
        WumuLive2d.setLive2dAssetsManager(new WumuLive2d.UserAssetsChecker() {
            public boolean isVip() { return vip; }
            public int costEnable(int n) { return coins - 10 * n; }
            public int willCost(int n) { return 10 * n; }
            public int costIcon(int n) { charged += 10 * n; return 10 * n; }
        });
    }

    @Test
    public void chooseModeListsBothAndReturnsModel() throws Exception {
        write(new File(pk, "a.wmd"), "a");
        write(new File(pk, "b.wmd"), "b");
        write(new File(Live2dUtil.getLive2dBkImgDir(ctx), "bk.png"), "p");
        HistoryActivity a = open(HistoryActivity.CHOOSEMODE);
        ListView l = a.findViewById(R.id.list_view);
        // In choose mode, both packages and the single background are listed.
        assertEquals(2, l.getAdapter().getCount());
        assertEquals(1, ((AbsListView) a.findViewById(R.id.gridview)).getAdapter().getCount());
        String first = ((File) l.getAdapter().getItem(0)).getPath();
        // A click in choose mode finishes at once with RESULT_OK, type FINISHTYPEMODEL and the
        // clicked package path.
        shadowOf(l).performItemClick(0);
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        Intent r = shadowOf(a).getResultIntent();
        assertEquals((int) HistoryActivity.FINISHTYPEMODEL, r.getIntExtra("type", 0));
        assertEquals(first, r.getStringExtra("data"));
    }

    @Test
    public void renameChecksNameAndFollowsModelInUse() throws Exception {
        File a = write(new File(pk, "a.wmd"), "a");
        write(new File(pk, "b.wmd"), "b");
        // Marks a as the model in use, so the rename must update the saved path.
        Live2dSetupManager.getInstance().live2dModelPath = a.getPath();
        HistoryActivity act = open(null);
        ListView l = act.findViewById(R.id.list_view);
        // List order is not fixed here, so the test long-presses whichever row holds a.
        longPress(l, ((File) l.getAdapter().getItem(0)).equals(a) ? 0 : 1);
        pick(1);
        MaterialDialog d = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("a", d.getInputEditText().getText().toString());
        // An empty name and the name of an existing package ("b") are refused with a toast while
        // the dialog stays open; "c" is accepted.
        for (String name : new String[]{"", "b", "c"}) {
            d.getInputEditText().setText(name);
            d.getActionButton(DialogAction.POSITIVE).performClick();
            idle();
            if (!name.equals("c")) {
                assertEquals(name.isEmpty() ? "名称不能为空" : "文件名重名", toast());
                assertTrue(a.exists() && d.isShowing());
            }
        }
        File c = new File(pk, "c.wmd");
        assertTrue(c.exists() && !a.exists() && !d.isShowing());
        // The in-use path now points at the renamed file.
        assertEquals(c.getPath(), Live2dSetupManager.getInstance().live2dModelPath);
        // only the back key closes the page
        act.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_DOWN));
        assertFalse(act.isFinishing());
        // Leaving by the title bar returns the renamed path, with "fouce" set to true.
        bar(act).getChildAt(0).performClick();
        Intent r = shadowOf(act).getResultIntent();
        assertEquals(c.getPath(), r.getStringExtra("data"));
        assertTrue(r.getBooleanExtra("fouce", false));
    }

    @Test
    public void batchDeleteKeepsBackgroundInUseAndFallsBackToOriginModel() throws Exception {
        File bkDir = new File(Live2dUtil.getLive2dBkImgDir(ctx));
        File inUse = write(new File(bkDir, "in.png"), "p");
        File other = write(new File(bkDir, "o.png"), "p");
        File third = write(new File(bkDir, "t.png"), "p");
        // newest first: the background in use heads the checked items
        other.setLastModified(1000000);
        third.setLastModified(2000000);
        inUse.setLastModified(3000000);
        File m = write(new File(pk, "m.wmd"), "m");
        File n = write(new File(pk, "n.wmd"), "n");
        File origin = write(new File(Live2dUtil.getOriginLive2dPackageDir(ctx), "origin.wmd"), "o");
        Live2dSetupManager.getInstance().live2dBkPath = inUse.getPath();
        Live2dSetupManager.getInstance().live2dModelPath = m.getPath();
        HistoryActivity act = open(null);

        AbsListView g = act.findViewById(R.id.gridview);
        // The newest image, in.png, is first, and long-pressing it enters selection mode.
        longPress(g, 0);
        in(act, ImagesFragment.class, R.id.all_check).performClick();
        // All three images are checked, but the one in use survives the delete.
        in(act, ImagesFragment.class, R.id.delete_batch).performClick();
        confirm();
        assertTrue(inUse.exists());
        assertFalse(other.exists() || third.exists());
        assertEquals(1, g.getAdapter().getCount());

        ListView l = act.findViewById(R.id.list_view);
        longPress(l, ((File) l.getAdapter().getItem(0)).equals(m) ? 0 : 1);
        // The second menu choice enters batch mode with the pressed row m checked, so only m is
        // deleted.
        pick(2);
        in(act, ModelsFragment.class, R.id.delete_batch).performClick();
        confirm();
        assertTrue(!m.exists() && n.exists());
        assertEquals(1, l.getAdapter().getCount());
        bar(act).getChildAt(0).performClick();
        // The model in use was deleted, so the page returns the package from the origin folder.
        assertEquals(origin.getPath(), shadowOf(act).getResultIntent().getStringExtra("data"));
    }

    @Test
    public void importsChargeCoinsUnlessMember() throws Exception {
        // A non-member with 100 coins, which is enough for each single import below.
        checker(false, 100);
        String json = model(new File(ctx.getCacheDir(), "src/haru"));
        File wmd = write(new File(ctx.getCacheDir(), "x.wmd"), "pkg");
        File staged = write(new File(Live2dUtil.getLive2dTSPackageDir(ctx), "s.wmd"), "s");
        HistoryActivity act = open(null);

        // json model: packed into an encrypted package named after its folder
        bar(act).getChildAt(2).performClick();
        pick(1);
        answer(act, HistoryActivity.REQUESTCHOOSEMODEL, files(json));
        // The confirm dialog names the cost before anything is charged.
        assertTrue(sweet().getContentText().contains("10"));
        confirm();
        // Packing runs off the main thread, so the charge is awaited rather than read at once.
        waitFor(() -> charged == 10);
        ZipFile zip = new ZipFile(new File(pk, "haru.wmd"));
        // The package is encrypted and holds the model as model.json.
        assertTrue(zip.isEncrypted() && zip.getFileHeader("model.json") != null);
        // package: copied as it is
        bar(act).getChildAt(2).performClick();
        pick(1);
        answer(act, HistoryActivity.REQUESTCHOOSEMODEL, files(wmd.getPath()));
        confirm();
        // A .wmd pick costs the same 10 coins as a json model.
        waitFor(() -> charged == 20);
        assertEquals("pkg", new String(Files.readAllBytes(new File(pk, "x.wmd").toPath())));

        // staging: button shows the count and opens TSActivity; picked packages move over
        View temp = in(act, ModelsFragment.class, R.id.temp_btn);
        assertEquals(View.VISIBLE, temp.getVisibility());
        temp.performClick();
        // TSActivity hands back the chosen staged packages as a String[] under "data".
        Intent ts = answer(act, ModelsFragment.CHOOSETEMP, new Intent().putExtra("data", new String[]{staged.getPath()}));
        assertEquals(TSActivity.class.getName(), ts.getComponent().getClassName());
        confirm();
        waitFor(() -> charged == 30);
        assertTrue(new File(pk, "s.wmd").exists() && !staged.exists());
        // Once staging is empty, the button hides; the summary counts the models moved.
        assertEquals(View.GONE, temp.getVisibility());
        assertTrue(sweet().getContentText().contains("1个模型"));

        // member: a folder import needs no coins
        checker(true, 0);
        File folder = new File(ctx.getCacheDir(), "folder");
        model(new File(folder, "hiyori"));
        write(new File(folder, "y.wmd"), "y");
        bar(act).getChildAt(2).performClick();
        // The second choice imports a folder. It holds one json model folder and one package,
        // which makes the count of 2 in the dialog.
        pick(2);
        answer(act, HistoryActivity.REQUESTCHOOSEDIR, dir(folder.getPath()));
        assertTrue(sweet().getContentText().contains("2"));
        confirm();
        waitFor(() -> new File(pk, "hiyori.wmd").exists() && new File(pk, "y.wmd").exists());
        // haru, x, s, hiyori and y make five packages.
        waitFor(() -> ((ListView) act.findViewById(R.id.list_view)).getAdapter().getCount() == 5);
        // The member's import left the total unchanged.
        assertEquals(30, charged);
    }

    @Test
    public void importRefusedWithoutEnoughCoins() throws Exception {
        String json = model(new File(ctx.getCacheDir(), "src/haru"));
        HistoryActivity act = open(null);
        for (int k = 0; k < 2; k++) {
            // Round 0 runs with no checker set, round 1 with 5 coins. Both are refused with the
            // not-enough-coins message.
            if (k == 1) checker(false, 5);
            bar(act).getChildAt(2).performClick();
            pick(k + 1);
            answer(act, k == 0 ? HistoryActivity.REQUESTCHOOSEMODEL : HistoryActivity.REQUESTCHOOSEDIR,
                    k == 0 ? files(json) : dir(new File(json).getParentFile().getParent()));
            assertTrue(sweet().getContentText().contains("唔姆币不足"));
            confirm();
            // Confirming the refusal imports nothing.
            assertEquals(0, pk.list().length);
        }
        assertEquals(0, charged);
    }

    @Test
    public void exportAndShareCheckedModels() throws Exception {
        write(new File(pk, "a.wmd"), "a");
        write(new File(pk, "b.wmd"), "b");
        HistoryActivity act = open(null);
        ListView l = act.findViewById(R.id.list_view);
        File first = (File) l.getAdapter().getItem(0);
        longPress(l, 0);
        // Batch mode with the first package checked.
        pick(2);
        View export = in(act, ModelsFragment.class, R.id.export);
        export.performClick();
        // The share choice wraps one checked file in a chooser as ACTION_SEND, with a content URI
        // from the app's file provider.
        pick(1);
        Intent send = shadowOf(act).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri u = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", u.getScheme());
        assertEquals("com.lordafen.wumu.wumumodelfileprovider", u.getAuthority());
        assertTrue(u.getPath().endsWith(first.getName()));

        in(act, ModelsFragment.class, R.id.all_check).performClick();
        // With all checked, sharing switches to ACTION_SEND_MULTIPLE with both URIs.
        export.performClick();
        pick(1);
        send = shadowOf(act).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        assertEquals(2, send.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());

        File out = new File(ctx.getCacheDir(), "out");
        out.mkdirs();
        export.performClick();
        // The second export choice asks for a folder. The copy finishes off the main thread, and
        // the success dialog then shows that folder.
        pick(2);
        answer(act, HistoryActivity.REQUESTCHOOSEEXPORT, dir(out.getPath()));
        waitFor(() -> sweet().getContentText().contains(out.getPath()));
        assertEquals(2, out.list().length);
    }

    @Test
    public void exportsEndAfterThePageIsClosed() throws Exception {
        File m = write(new File(pk, "a.wmd"), "a");
        File bk = write(new File(Live2dUtil.getLive2dBkImgDir(ctx), "bk.png"), "p");
        ActivityController<HistoryActivity> c = Robolectric.buildActivity(HistoryActivity.class,
                new Intent(ctx, HistoryActivity.class)).setup();
        HistoryActivity act = c.get();
        idle();
        File out = new File(ctx.getCacheDir(), "out");
        out.mkdirs();
        // the copies start one after the other, with no main-looper pass between them
        longPress(act.findViewById(R.id.list_view), 0);
        pick(2);
        in(act, ModelsFragment.class, R.id.export).performClick();
        pick(2);
        IntentForResult r = shadowOf(act).getNextStartedActivityForResult();
        assertEquals((int) HistoryActivity.REQUESTCHOOSEEXPORT, r.requestCode);
        // The results are delivered without idling, so the model export and the background export
        // both start before either one's end is handled.
        shadowOf(act).receiveResult(r.intent, Activity.RESULT_OK, dir(out.getPath()));
        ((AbsListView) act.findViewById(R.id.gridview)).getChildAt(0).performLongClick();
        in(act, ImagesFragment.class, R.id.export).performClick();
        r = shadowOf(act).getNextStartedActivityForResult();
        assertEquals((int) HistoryActivity.REQUESTCHOOSEEXPORTBK, r.requestCode);
        shadowOf(act).receiveResult(r.intent, Activity.RESULT_OK, dir(out.getPath()));
        // both end, and post their last step, before the page is closed and that step runs
        for (int i = 0; i < 200 && out.list().length < 2; i++) Thread.sleep(50);
        Thread.sleep(200);
        // The page is destroyed before those posted steps run. The idle then runs them against the
        // closed page, and the copies must still be complete.
        c.pause().stop().destroy();
        idle();
        assertEquals("a", new String(Files.readAllBytes(new File(out, m.getName()).toPath())));
        assertEquals("p", new String(Files.readAllBytes(new File(out, bk.getName()).toPath())));
    }

    @Test
    public void backgroundImportCropsThenRestoreDefault() throws Exception {
        File img = write(new File(ctx.getCacheDir(), "pic.png"), "p");
        File originBk = write(new File(Live2dUtil.getOriginLive2dPackageDir(ctx), "originbk.png"), "o");
        HistoryActivity act = open(null);
        ((ViewPager) act.findViewById(R.id.viewpager)).setCurrentItem(1, false);
        idle();
        bar(act).getChildAt(2).performClick();
        pick(1);
        // The image picker's answer uses "selectItems", a plain string list, not the file-selector
        // key.
        answer(act, HistoryActivity.REQUESTCHOOSEIMAGE,
                new Intent().putStringArrayListExtra("selectItems", new ArrayList<>(Arrays.asList(img.getPath()))));
        IntentForResult crop = shadowOf(act).getNextStartedActivityForResult();
        assertEquals(UCropActivity.class.getName(), crop.intent.getComponent().getClassName());
        assertEquals(Uri.fromFile(img), crop.intent.getParcelableExtra(UCrop.EXTRA_INPUT_URI));
        Uri outUri = crop.intent.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        // The test writes the cropped file itself, because the crop activity does not run under
        // Robolectric.
        write(new File(outUri.getPath()), "c");
        shadowOf(act).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, outUri));
        idle();
        // The crop output is placed straight in the backgrounds folder, and the grid shows it.
        assertEquals(Live2dUtil.getLive2dBkImgDir(ctx), new File(outUri.getPath()).getParent());
        assertEquals(1, ((AbsListView) act.findViewById(R.id.gridview)).getAdapter().getCount());

        bar(act).getChildAt(2).performClick();
        // The second menu choice restores the default. It finishes with type FINISHTYPEBK and the
        // origin background path.
        pick(2);
        assertTrue(act.isFinishing());
        Intent r = shadowOf(act).getResultIntent();
        assertEquals((int) HistoryActivity.FINISHTYPEBK, r.getIntExtra("type", 0));
        assertEquals(originBk.getPath(), r.getStringExtra("data"));
    }
}

/*
 * Robolectric tests for Live2dMainActivity, the model preview page. Each test packs a small model
 * with Live2dUtil.packageLive2dModel and starts the page through Live2dMainActivity.open. It then
 * drives the page with clicks, raw touch events and delivered activity results. Afterwards it
 * checks which viewer fragment is shown, the fields of the Live2dSetupManager singleton, and the
 * intents the page started. setUp clears the setup singleton and Harmony's preference cache before
 * every test, so paths and transforms saved by one test cannot leak into the next.
 * SettingActivityTest calls resetSetup for the same reason.
 */
package com.lordafen.livewallpaper.pages;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.IWallpaperManager;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.frybits.harmony.Harmony;
import com.lordafen.livewallpaper.R;
import com.lordafen.livewallpaper.service.Live2dSetupManager;
import com.lordafen.livewallpaper.service.live2d2.Live2dWallpaperService2;
import com.lordafen.livewallpaper.service.live2d4.Live2dWallpaperService;
import com.lordafen.livewallpaper.util.Live2dUtil;
import com.lordafen.livewallpaper.view.Live2d2Viewer;
import com.lordafen.livewallpaper.view.Live2d4Viewer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWallpaperManager;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class Live2dMainActivityTest {
    /**
     * The Robolectric application gives the cache and files folders used for test data, and it
     * records the activities started through open.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** Fresh setup manager and preference file (both are kept in statics across tests). */
    public static void resetSetup() throws Exception {
        // The private static _instance is set to null by reflection. A later getInstance().init
        // then reads what was stored, instead of returning the manager an earlier test filled in
        // memory.
        Field f = Live2dSetupManager.class.getDeclaredField("_instance");
        f.setAccessible(true);
        f.set(null, null);
        // The cast is needed because Field.get returns Object. The map is cleared in place rather
        // than replaced, so the library keeps holding the same map object.
        f = Harmony.class.getDeclaredField("SINGLETON_MAP");
        f.setAccessible(true);
        ((Map<?, ?>) f.get(null)).clear();
    }

    @Before
    public void setUp() throws Exception {
        resetSetup();
    }

    /**
     * Writes the bytes to the path and returns the same path, so calls can be nested, as pack does
     * when it passes the json path straight to packageLive2dModel.
     */
    private String file(String path, byte[] data) throws Exception {
        File f = new File(path);
        // The parent folder must be created first because pack writes into a per-model cache
        // folder that does not exist yet.
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(data);
        }
        return path;
    }

    /** Packs a tiny model: v3 json gives a new package, json without Version an old (.wm2d) one. */
    private String pack(String name, boolean v3) throws Exception {
        // Each model gets its own cache folder, so packing "haru" and "hiyori" in one test keeps
        // their files apart.
        String dir = app.getCacheDir() + "/" + name + "/";
        // Every file the json references is written with a single byte.
        for (String s : new String[]{"m.moc", "t.png", "idle_01.mtn", "tap.mtn"}) {
            file(dir + s, new byte[]{1});
        }
        // Both json forms name the same moc and texture. The v3 form lists Idle and Tap groups,
        // while the old form has one idle motion. The motion list later shows these file names
        // without extension, for example idle_01.mtn as idle_01.
        String json = v3
                ? "{\"Version\":3,\"FileReferences\":{\"Moc\":\"m.moc\",\"Textures\":[\"t.png\"],"
                + "\"Motions\":{\"Idle\":[{\"File\":\"idle_01.mtn\"}],\"Tap\":[{\"File\":\"tap.mtn\"}]}}}"
                : "{\"model\":\"m.moc\",\"textures\":[\"t.png\"],\"motions\":{\"idle\":[{\"file\":\"idle_01.mtn\"}]}}";
        // The json path goes in and the files folder is the output folder. The returned package
        // path is what the tests pass to open and compare with live2dModelPath.
        return Live2dUtil.packageLive2dModel(file(dir + "m.model.json", json.getBytes()), app.getFilesDir().getPath());
    }

    /**
     * Writes a real 4x4 ARGB PNG so the page gets a background that decodes. The quality value 100
     * has no effect because PNG is lossless.
     */
    private String png() throws Exception {
        File f = new File(app.getFilesDir(), "bk.png");
        try (FileOutputStream out = new FileOutputStream(f)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f.getPath();
    }

    /**
     * Live2dMainActivity.open starts an intent on the application, and Robolectric records it.
     * getNextStartedActivity takes that intent, and setup() then runs create, start and resume
     * with it, so the page sees the same extras a real launch would.
     */
    private Live2dMainActivity open(String model, String bk) {
        Live2dMainActivity.open(app, model, bk);
        return Robolectric.buildActivity(Live2dMainActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
    }

    /**
     * The class of the fragment in the container shows which viewer the page picked for the
     * package format.
     */
    private Fragment viewer(Live2dMainActivity a) {
        return a.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /**
     * The main looper is idled after the click so that handlers and runnables the click posted
     * finish before the assertions.
     */
    private void click(Activity a, int id) {
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Takes the next started intent, checks that it is the system live-wallpaper change request,
     * and returns the class name of the wallpaper service it names.
     */
    private String chooserService(Activity a) {
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, i.getAction());
        return ((ComponentName) i.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT)).getClassName();
    }

    /** Sends a touch with one or two pointers at the given x,y pairs. */
    private void touch(Activity a, int action, float... xy) {
        // Values are read in x,y pairs, so a trailing odd value is ignored. For example, touch(a,
        // MOVE, 0, 0, 1500, 0) gives two pointers, at (0,0) and (1500,0).
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] pp = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] pc = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            pp[i] = new MotionEvent.PointerProperties();
            pp[i].id = i;
            pc[i] = new MotionEvent.PointerCoords();
            pc[i].x = xy[2 * i];
            pc[i].y = xy[2 * i + 1];
        }
        // The event goes straight to the activity's onTouchEvent and skips dispatch to child
        // views, so it always reaches the page's own gesture handling.
        a.onTouchEvent(MotionEvent.obtain(0, 0, action, n, pp, pc, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    /**
     * A v3 package gets Live2d4Viewer. The motion list shows both motions, placed above the
     * buttons. A tap on a row plays the motion without starting any page, reset restores the
     * default transform, and the set button picks the v4 service and persists the model path.
     */
    @Test
    public void previewShowsModelListsMotionsResetsAndSetsWallpaper() throws Exception {
        String pkg = pack("haru", true);
        Live2dMainActivity a = open(pkg, png());
        assertTrue(viewer(a) instanceof Live2d4Viewer);
        assertEquals(View.GONE, a.findViewById(R.id.initContainer).getVisibility());

        click(a, R.id.animate);
        LinearLayout list = a.findViewById(R.id.motionList);
        ArrayList<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Each row is a LinearLayout whose first child is the TextView holding the motion
            // name.
            names.add(((TextView) ((LinearLayout) list.getChildAt(i)).getChildAt(0)).getText().toString());
        }
        assertEquals(Arrays.asList("idle_01", "tap"), names);
        // the list opens above the button rows, and a touch on a row reaches that row
        View row = ((LinearLayout) list.getChildAt(1)).getChildAt(0);
        // The row's top plus its height must not pass the animate button's top, so the list sits
        // fully above the button rows in window coordinates.
        int[] r = new int[2];
        int[] b = new int[2];
        row.getLocationInWindow(r);
        a.findViewById(R.id.animate).getLocationInWindow(b);
        assertTrue(row.isShown() && row.getHeight() > 0 && r[1] + row.getHeight() <= b[1]);
        // The row's own listener is wrapped, so the click is recorded and the original play action
        // still runs.
        View.OnClickListener play = shadowOf(row).getOnClickListener();
        boolean[] played = {false};
        row.setOnClickListener(v -> { played[0] = true; play.onClick(v); });
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // DOWN then UP at the row's centre go through dispatchTouchEvent, so they pass through
            // the view tree like a finger. This differs from the touch helper.
            a.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, r[0] + row.getWidth() / 2f, r[1] + row.getHeight() / 2f, 0));
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(played[0]);
        assertNull(shadowOf(a).getNextStartedActivity());

        Live2dSetupManager m = Live2dSetupManager.getInstance();
        // Non-default values are put straight on the singleton, so reset has something to undo:
        // scale goes back to 1 and both offsets to 0.
        m.live2dScale = 1.7f;
        m.live2dTransX = 0.3f;
        m.live2dTransY = -0.2f;
        click(a, R.id.reset);
        assertEquals(1.0f, m.live2dScale, 0);
        assertEquals(0.0f, m.live2dTransX, 0);
        assertEquals(0.0f, m.live2dTransY, 0);

        click(a, R.id.btn);
        assertEquals(Live2dWallpaperService.class.getName(), chooserService(a));
        // Statics are dropped and init reads storage again. The path check therefore proves the
        // click saved the model path, not only held it in memory.
        resetSetup();
        Live2dSetupManager.getInstance().init(app);
        assertEquals(pkg, Live2dSetupManager.getInstance().live2dModelPath);

        click(a, R.id.setting);
        assertEquals(SettingActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Checks how the page maps pans and pinches onto the transform, and that view mode ignores
     * them. Also checks the capture flow: an empty folder choice writes nothing, and a chosen
     * folder receives a PNG.
     */
    @Test
    public void gesturesPanPinchDoubleTapAndCaptureSave() throws Exception {
        Live2dMainActivity a = open(pack("haru", true), png());
        Live2dSetupManager m = Live2dSetupManager.getInstance();
        // The first move only sets the start point. The step from (100,100) to (200,50) is +100 px
        // in x, which gives 0.1, and -50 px in y, which gives +0.05. So the y sign is flipped, and
        // in this setup 1000 px make one unit.
        touch(a, MotionEvent.ACTION_MOVE, 100, 100);
        touch(a, MotionEvent.ACTION_MOVE, 200, 50);
        assertEquals(0.1f, m.live2dTransX, 1e-4);
        assertEquals(0.05f, m.live2dTransY, 1e-4);
        // UP ends the drag, so the following two-pointer moves start a new gesture.
        touch(a, MotionEvent.ACTION_UP, 200, 50);
        // pinch closes past the lower bound, then spreads 200 px
        touch(a, MotionEvent.ACTION_MOVE, 0, 0, 1500, 0);
        touch(a, MotionEvent.ACTION_MOVE, 0, 0, 100, 0);
        // Closing the pointers from 1500 to 100 px would drop the scale below its floor, and 0.2
        // is where it is held. Spreading from 100 to 300 px then adds 0.2, which is 0.001 per
        // pixel.
        assertEquals(0.2f, m.live2dScale, 1e-4);
        touch(a, MotionEvent.ACTION_MOVE, 0, 0, 300, 0);
        assertEquals(0.4f, m.live2dScale, 1e-4);
        touch(a, MotionEvent.ACTION_UP, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        // The toast text is read from the message TextView inside the toast's view.
        TextView msg = ShadowToast.getLatestToast().getView().findViewById(android.R.id.message);
        assertEquals("显示响应区域", msg.getText().toString());

        // view mode: controls hidden, touches no longer pan
        a.<android.widget.Switch>findViewById(R.id.isView).setChecked(true);
        assertEquals(View.GONE, a.findViewById(R.id.actionBtns).getVisibility());
        touch(a, MotionEvent.ACTION_MOVE, 100, 100);
        touch(a, MotionEvent.ACTION_MOVE, 300, 300);
        // The drag from (100,100) to (300,300) leaves transX at the earlier 0.1.
        assertEquals(0.1f, m.live2dTransX, 1e-4);

        click(a, R.id.capture);
        IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
        assertEquals((int) Live2dMainActivity.CHOOSECAPTURESAVEPATH, r.requestCode);
        // The output folder starts empty, so list() counts only what the capture writes.
        File dir = new File(app.getFilesDir(), "out");
        dir.mkdirs();
        // an empty choice only asks for a folder again
        shadowOf(a).receiveResult(r.intent, Activity.RESULT_OK, new Intent()
                .putStringArrayListExtra("extra_result_selection", new ArrayList<>()));
        assertEquals("请选择一个目录", ShadowToast.getTextOfLatestToast());
        assertEquals(0, dir.list().length);
        // The chosen folder is passed in the extra_result_selection list. With one folder given,
        // the capture is saved there as a PNG.
        shadowOf(a).receiveResult(r.intent, Activity.RESULT_OK, new Intent()
                .putStringArrayListExtra("extra_result_selection", new ArrayList<>(Arrays.asList(dir.getPath()))));
        assertTrue(dir.list()[0].endsWith(".png"));
    }

    /**
     * A package packed from the old json ends in .wm2d and gets Live2d2Viewer. Its set button
     * picks Live2dWallpaperService2.
     */
    @Test
    public void oldPackageUsesV2ViewerAndOldService() throws Exception {
        String old = pack("hiyori", false);
        assertTrue(old.endsWith(".wm2d"));
        Live2dMainActivity a = open(old, png());
        assertTrue(viewer(a) instanceof Live2d2Viewer);
        click(a, R.id.btn);
        assertEquals(Live2dWallpaperService2.class.getName(), chooserService(a));
    }

    /**
     * Results from HistoryActivity: type 1 carries a model package path in data, and type 2
     * carries a background path.
     */
    @Test
    public void localResourcesResultSwitchesModelAndBackground() throws Exception {
        String pkg = pack("haru", true);
        String old = pack("hiyori", false);
        Live2dMainActivity a = open(pkg, png());
        click(a, R.id.animate);
        click(a, R.id.pack);
        IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(HistoryActivity.class.getName(), r.intent.getComponent().getClassName());

        Fragment before = viewer(a);
        shadowOf(a).receiveResult(r.intent, Activity.RESULT_OK, new Intent().putExtra("type", 1).putExtra("data", pkg));
        shadowOf(Looper.getMainLooper()).idle();
        // Choosing the package already shown keeps the same fragment instance, and the motion bar
        // stays visible.
        assertSame(before, viewer(a));
        assertEquals(View.VISIBLE, a.findViewById(R.id.motionBar).getVisibility());

        shadowOf(a).receiveResult(r.intent, Activity.RESULT_OK, new Intent().putExtra("type", 1).putExtra("data", old));
        shadowOf(Looper.getMainLooper()).idle();
        // An old package replaces the viewer with Live2d2Viewer, saves its path, and hides the
        // motion bar.
        assertTrue(viewer(a) instanceof Live2d2Viewer);
        assertEquals(old, Live2dSetupManager.getInstance().live2dModelPath);
        assertEquals(View.GONE, a.findViewById(R.id.motionBar).getVisibility());

        // This file holds one byte. Only the saved path is checked, not the image.
        String bk = file(app.getFilesDir() + "/bk2.png", new byte[]{1});
        shadowOf(a).receiveResult(r.intent, Activity.RESULT_OK, new Intent().putExtra("type", 2).putExtra("data", bk));
        assertEquals(bk, Live2dSetupManager.getInstance().live2dBkPath);
    }

    @Test
    public void closeWallpaperButtonClearsOwnWallpaper() throws Exception {
        // This permission has to be granted before setWallpaperComponent is allowed here.
        shadowOf(app).grantPermissions("android.permission.SET_WALLPAPER_COMPONENT");
        WallpaperManager wm = WallpaperManager.getInstance(app);
        // The app's own v4 service is made the current wallpaper, so the page shows the close
        // button.
        wm.setWallpaperComponent(new ComponentName(app, Live2dWallpaperService.class));
        // the system service stand-in: clearing drops the live wallpaper
        Object g = ReflectionHelpers.getStaticField(WallpaperManager.class, "sGlobals");
        // Every call on the proxy is forwarded to the original service through reflection. For
        // clearWallpaper, the proxy first nulls ShadowWallpaperManager's static wallpaperInfo, so
        // getWallpaperInfo returns null afterwards.
        IWallpaperManager orig = ReflectionHelpers.getField(g, "mService");
        ReflectionHelpers.setField(g, "mService", Proxy.newProxyInstance(IWallpaperManager.class.getClassLoader(),
                new Class<?>[]{IWallpaperManager.class}, (p, meth, args) -> {
                    if (meth.getName().equals("clearWallpaper")) {
                        ReflectionHelpers.setStaticField(ShadowWallpaperManager.class, "wallpaperInfo", null);
                    }
                    return meth.invoke(orig, args);
                }));
        Live2dMainActivity a = open(pack("haru", true), png());
        assertEquals(View.VISIBLE, a.findViewById(R.id.closeWallpaper).getVisibility());
        click(a, R.id.closeWallpaper);
        ((SweetAlertDialog) ShadowDialog.getLatestDialog()).getButton(SweetAlertDialog.BUTTON_CONFIRM).performClick();
        // After the dialog is confirmed, the wallpaper is cleared and the close button is hidden.
        assertNull(wm.getWallpaperInfo());
        assertEquals(View.GONE, a.findViewById(R.id.closeWallpaper).getVisibility());
    }
}

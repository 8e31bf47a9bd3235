/*
 * Robolectric test for SettingActivity. It checks that toggling the voice and text switches and
 * picking a frame rate are written to the shared Harmony preference file, and that the title bar
 * reset puts back the defaults both on screen and in that file. Statics are reloaded first, so the
 * page starts from what is stored, not from a manager an earlier test changed.
 */
package com.lordafen.livewallpaper.pages;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.Switch;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.afollestad.materialdialogs.MaterialDialog;
import com.frybits.harmony.Harmony;
import com.hjq.bar.TitleBar;
import com.lordafen.livewallpaper.R;
import com.lordafen.livewallpaper.service.Constant;
import com.lordafen.livewallpaper.service.Live2dSetupManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;


@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    /** Drops the manager and preference cache that earlier tests in this JVM left, then reads the file anew. */
    private void reload() throws Exception {
        Live2dMainActivityTest.resetSetup();
        Live2dSetupManager.getInstance().init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void switchesFpsAndResetPersist() throws Exception {
        reload(); // as Live2dMainActivity does before opening this page
        SettingActivity a = Robolectric.buildActivity(SettingActivity.class).setup().get();
        Switch voice = a.findViewById(R.id.soundSwitch);
        Switch text = a.findViewById(R.id.textSwitch);
        TextView fps = a.findViewById(R.id.fpsText);
        assertTrue(voice.isChecked() && text.isChecked());
        // The defaults are both switches on and 60 FPS.
        assertEquals("60FPS", fps.getText().toString());

        voice.performClick();
        text.performClick();
        a.findViewById(R.id.fpsBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        MaterialDialog d = (MaterialDialog) ShadowDialog.getLatestDialog();
        // The third entry of the frame-rate list is picked, and it shows as 90FPS.
        d.getRecyclerView().getChildAt(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("90FPS", fps.getText().toString());

        // what the wallpaper processes read from the shared preference file
        SharedPreferences sp = Harmony.getSharedPreferences(RuntimeEnvironment.getApplication(), Constant.MODELSP);
        // Each read passes the opposite of the expected value as its default, so the assertion
        // also fails if the key was never written.
        assertFalse(sp.getBoolean(Constant.LIVE2D_VOICE, true));
        assertFalse(sp.getBoolean(Constant.LIVE2D_TEXT, true));
        assertEquals(90, sp.getInt(Constant.LIVE2D_FPS, 0));

        ((TitleBar) a.findViewById(R.id.titlebar)).getChildAt(2).performClick();
        ((SweetAlertDialog) ShadowDialog.getLatestDialog()).getButton(SweetAlertDialog.BUTTON_CONFIRM).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(voice.isChecked() && text.isChecked());
        assertEquals("60FPS", fps.getText().toString());
        // The defaults are written back to the file, and the reads again use opposite defaults.
        assertTrue(sp.getBoolean(Constant.LIVE2D_VOICE, false) && sp.getBoolean(Constant.LIVE2D_TEXT, false));
        assertEquals(60, sp.getInt(Constant.LIVE2D_FPS, 0));
    }
}

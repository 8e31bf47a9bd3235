/*
 * Tests how the install-permission request settles. When the package manager already allows
 * installs from unknown sources, the request resolves at once. Otherwise it opens the system
 * settings screen and settles only after that screen's own result comes back. The activity is
 * built before the module is fetched, and the request's started activity is then read from that
 * activity's shadow.
 */
package com.lordafen.wumu.nativeModules.dangerPermission;

import static com.lordafen.wumu.TestPromise.module;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;

import com.lordafen.wumu.MainActivity;
import com.lordafen.wumu.TestPromise;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class DangerPermissonsModuleTest {
    final MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
    final DangerPermissonsModule m = module("DangerPermissons");

    /** Asks, checks the settings screen was opened for this package; the user grants or not, and it answers cancelled. */
    TestPromise ask(boolean grant) {
        // Forcing the permission off makes the module take the settings path instead of answering
        // at once.
        shadowOf(a.getPackageManager()).setCanRequestPackageInstalls(false);
        TestPromise p = new TestPromise();
        m.requestInstallPackage(p);
        // The settings screen is started for a result, so its intent is read from the for-result
        // queue rather than the plain started-activity queue.
        ShadowActivity.IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, started.intent.getAction());
        // The data URI names this app's own package.
        assertEquals("package:com.lordafen.wumu", started.intent.getDataString());
        // Starting an unrelated intent under request code 7 lets receiveResult route a foreign
        // result to the activity, and the promise must stay open through it.
        a.startActivityForResult(new Intent("other"), 7);
        shadowOf(a).receiveResult(new Intent("other"), Activity.RESULT_OK, null);
        assertFalse(p.settled);
        // The permission is changed only after settings was opened, so the promise's value must
        // come from a check made when the result arrives.
        shadowOf(a.getPackageManager()).setCanRequestPackageInstalls(grant);
        // The result code is CANCELED in both cases, so the true or false answer comes from
        // re-checking the package manager, not from the result code.
        shadowOf(a).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
        assertTrue(p.settled);
        return p;
    }

    @Test
    public void requestInstallPackageSettlesWithThePermissionAfterSettings() {
        // The first request is denied and gives false; the second, a fresh request, is granted and
        // gives true.
        assertEquals(false, ask(false).value);
        assertEquals(true, ask(true).value);
    }

    @Test
    public void resolvesAtOnceWhenAlreadyAllowed() {
        shadowOf(a.getPackageManager()).setCanRequestPackageInstalls(true);
        TestPromise p = new TestPromise();
        m.requestInstallPackage(p);
        assertEquals(true, p.value);
        // When installs are already allowed, no settings screen is started.
        assertNull(shadowOf(a).getNextStartedActivityForResult());
    }
}

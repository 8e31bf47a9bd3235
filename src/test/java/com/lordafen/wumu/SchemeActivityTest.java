/*
 * Checks the deep-link entry activity: opened with a view intent it keeps the link string in a
 * static field, starts MainActivity in a new task and finishes. Opened without a link it stays
 * open, starts nothing and leaves the stored link as it was.
 */
package com.lordafen.wumu;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SchemeActivityTest {
    @Test
    public void deepLinkIsKeptAndHandedToMain() {
        Activity a = Robolectric.buildActivity(SchemeActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("wumu://open?x=1"))).setup().get();
        assertEquals("wumu://open?x=1", SchemeActivity.schemeUrl);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The new-task flag is tested by bitmask because other flags may be set as well.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertTrue(a.isFinishing());

        // Without a link it stays open and keeps the last one.
        a = Robolectric.buildActivity(SchemeActivity.class).setup().get();
        assertFalse(a.isFinishing());
        assertNull(shadowOf(a).getNextStartedActivity());
        // The field is static and not cleared by a launch without data, so the earlier link is
        // still there.
        assertEquals("wumu://open?x=1", SchemeActivity.schemeUrl);
    }
}

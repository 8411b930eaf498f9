/*
 * Checks the hidden way out of the offline screen. Five taps on the settings button in quick
 * succession start an activity in the com.desktop.home package. A 2.1 s pause before the fifth tap
 * leaves nothing started.
 */
package com.melvelin.box.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.melvelin.box.Host;
import com.melvelin.box.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OfflineActivityTest {
    private OfflineActivity offline;
    private View setting;

    @Before
    public void setUp() {
        Host.freshProcess();
        Host.desktopApp();
        offline = Robolectric.setupActivity(OfflineActivity.class);
        setting = offline.findViewById(R.id.sys_setting_btn);
    }

    /**
     * Idles the main looper after each click, so any work the click posted runs before the next
     * tap.
     */
    private void tap() {
        setting.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void fiveQuickTapsLaunchTheDesktop() {
        for (int i = 0; i < 5; i++) {
            tap();
        }
        assertEquals("com.desktop.home", shadowOf(offline).getNextStartedActivity().getComponent().getPackageName());
    }

    @Test
    public void aSlowFifthTapStartsTheCountAgain() throws InterruptedException {
        for (int i = 0; i < 4; i++) {
            tap();
        }
        // A real-time pause between the fourth and fifth tap, not a looper advance.
        Thread.sleep(2100);
        tap();
        assertNull(shadowOf(offline).getNextStartedActivity());
    }
}

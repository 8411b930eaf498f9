/*
 * Opens AlertActivity with a remark and an isCloseAll flag. It checks that the screen shows and
 * speaks the remark and finishes by itself after a countdown. It also checks that its close button
 * posts an ExitEvent only when isCloseAll is true. The test registers itself on the default
 * EventBus, so onExit counts those events.
 */
package com.melvelin.box.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.melvelin.box.Host;
import com.melvelin.box.R;
import com.melvelin.box.event.ExitEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AlertActivityTest {
    /**
     * ExitEvents seen by this test instance; JUnit makes a new instance per test, so it starts at
     * zero.
     */
    private int exits;

    @Before
    public void setUp() {
        Host.freshProcess();
        EventBus.getDefault().register(this);
    }

    @Subscribe
    public void onExit(ExitEvent event) {
        exits++;
    }

    private AlertActivity open(String remark, boolean closeAll) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AlertActivity.class)
                .putExtra("remark", remark).putExtra("isCloseAll", closeAll);
        return Robolectric.buildActivity(AlertActivity.class, intent).setup().get();
    }

    @Test
    public void showsAndSpeaksTheRemarkThenClosesWhenTheCountdownEnds() {
        AlertActivity alert = open("您的衣物不在本柜", false);
        // Runs the work the activity posted on creation, so the remark has been spoken before the
        // checks.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("您的衣物不在本柜", ((TextView) alert.findViewById(R.id.remark_tv)).getText().toString());
        assertEquals("您的衣物不在本柜", Host.lastSpoken());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertFalse(alert.isFinishing());
        // Still open at 5 s but finished by 7 s in all, so the countdown ends between those two
        // points.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(alert.isFinishing());
    }

    @Test
    public void closeButtonPostsExitEventOnlyWhenClosingAll() {
        AlertActivity closeAll = open("a", true);
        closeAll.findViewById(R.id.close_btn).performClick();
        assertTrue(closeAll.isFinishing());
        assertEquals(1, exits);

        AlertActivity closeOne = open("b", false);
        closeOne.findViewById(R.id.close_btn).performClick();
        assertTrue(closeOne.isFinishing());
        // Still one: the second close finished its own screen without posting another event.
        assertEquals(1, exits);
    }
}

package com.melvelin.box.utils;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.melvelin.box.Host;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class CrashHandlerTest {
    private Thread.UncaughtExceptionHandler before;
    private Throwable handedOn;

    @Before
    public void setUp() {
        Host.freshProcess();
        before = Thread.getDefaultUncaughtExceptionHandler();
    }

    @After
    public void tearDown() {
        Thread.setDefaultUncaughtExceptionHandler(before);
    }

    @Test
    public void anUncaughtExceptionIsLoggedThenHandedToThePreviousHandler() throws Exception {
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> handedOn = e);
        CrashHandler.getInstance().init(RuntimeEnvironment.getApplication());

        RuntimeException crash = new IllegalStateException("board gone");
        Thread worker = new Thread(() -> {
            throw crash;
        });
        worker.start();
        worker.join();

        assertSame(crash, handedOn);
        assertTrue(ShadowLog.getLogsForTag("CrashHandler").stream()
                .anyMatch(item -> item.msg.contains("IllegalStateException: board gone")));
    }
}

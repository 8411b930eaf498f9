/*
 * Checks that CrashHandler, which the application installs at startup, logs an uncaught exception
 * under its tag and then passes the same throwable on to the default handler that was in place
 * before it. The class setup saves the JVM's handler and installs a recording one, and a worker
 * thread then throws.
 */
package com.melvelin.box.utils;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class CrashHandlerTest {
    private static Thread.UncaughtExceptionHandler before;
    /**
     * This is written on the worker thread, and the join below makes the write visible to the test
     * thread.
     */
    private static Throwable handedOn;

    /** The handler in place when the app starts: the application's onCreate puts CrashHandler in front of it. */
    @BeforeClass
    public static void handlerBeforeTheAppStarts() {
        before = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> handedOn = e);
    }

    @AfterClass
    public static void restore() {
        Thread.setDefaultUncaughtExceptionHandler(before);
    }

    @Test
    public void anUncaughtExceptionIsLoggedThenHandedToTheHandlerThatWasThereBefore() throws Exception {
        RuntimeException crash = new IllegalStateException("board gone");
        Thread worker = new Thread(() -> {
            throw crash;
        });
        worker.start();
        // The uncaught handler runs on the dying thread before that thread ends, so by the time
        // join returns it has already run.
        worker.join();

        assertSame(crash, handedOn);
        assertTrue(ShadowLog.getLogsForTag("CrashHandler").stream()
                .anyMatch(item -> item.msg.contains("IllegalStateException: board gone")));
    }
}

/*
 * Robolectric test that leaving the store screen starts DoorStatusResetServiceTwo, and that the
 * service sends its door report to the backend only when reporting is enabled. setUp resets the
 * process through Host and brings up the backend and the board, and tearDown stops the backend.
 * leaveStoreScreen drives one exit: it sets the cached door count and report flag, clicks the exit
 * button, checks which service was started, then runs that service until it stops itself and
 * checks the board frames it sent. The test calls it twice, with reporting off and then on.
 */
package com.melvelin.box.service;

import static com.melvelin.box.service.DoorStatusResetServiceTest.boardJobsDone;
import static com.melvelin.box.service.DoorStatusResetServiceTest.doors;
import static com.melvelin.box.service.DoorStatusResetServiceTest.framesSince;
import static com.melvelin.box.service.DoorStatusResetServiceTest.posts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import backend.LockerBackend;

import com.melvelin.box.Host;
import com.melvelin.box.R;
import com.melvelin.box.activity.admin.StoreManagerCompleteActivity;
import com.melvelin.box.cache.CacheManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class DoorStatusResetServiceTwoTest {
    private LockerBackend backend;

    @Before
    public void setUp() throws Exception {
        Host.freshProcess();
        backend = Host.startBackend();
        Host.startBoard();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /** The admin leaves the store screen, which starts the store report; returns it once it stopped itself. */
    private DoorStatusResetServiceTwo leaveStoreScreen(boolean reportEnabled) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The six doors set here are what the six frames asserted below and the six entries in the
        // posted report rely on.
        CacheManager.getAppCache(app).setDoorsCount(6);
        CacheManager.getAppCache(app).setReportEnabled(reportEnabled);
        Intent storeIntent = new Intent(app, StoreManagerCompleteActivity.class).putExtra("doorType", 1);
        StoreManagerCompleteActivity store = Robolectric.buildActivity(StoreManagerCompleteActivity.class, storeIntent).setup().get();
        store.findViewById(R.id.exit_btn).performClick();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(DoorStatusResetServiceTwo.class.getName(), started.getComponent().getClassName());

        // The count for this tag is taken just before the service runs, so framesSince sees only
        // this run's frames and not those from setUp or from an earlier call in the same test.
        int logFrom = ShadowLog.getLogsForTag("EYunSDKCore").size();
        ServiceController<DoorStatusResetServiceTwo> service =
                Robolectric.buildService(DoorStatusResetServiceTwo.class, started).create().startCommand(0, 1);
        Host.idleUntil("the store report", () -> shadowOf(service.get()).isStoppedBySelf());
        boardJobsDone();
        // framesSince must return exactly 1 to 6 in order, so the report sends one such frame for
        // each of the six cached doors.
        assertEquals(Arrays.asList(1, 2, 3, 4, 5, 6), framesSince(logFrom, "0C"));
        return service.get();
    }

    @Test
    public void storeReportPostsEachDoorsClothesOnlyWhenReportingIsOn() throws Exception {
        leaveStoreScreen(false);
        leaveStoreScreen(true);
        Host.idleUntil("the store report post", () -> !posts(backend).isEmpty());
        // A post from the first report would have been queued before this one: give it time to arrive.
        Thread.sleep(300);
        // Exactly one post after two runs shows that the run with reporting off sent nothing to
        // the backend.
        assertEquals(1, posts(backend).size());
        assertEquals(Arrays.asList("1:0", "2:1", "3:1", "4:0", "5:0", "6:0"), doors(posts(backend).get(0)));
    }
}

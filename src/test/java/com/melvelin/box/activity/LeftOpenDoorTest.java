/*
 * Checks that the ad screen keeps watching a door that a member left open after taking clothes out
 * of it. The door's close record must go out in a DoorCloseBatchPost once the door is shut empty,
 * or once it has stood open and empty for long enough. onDoorCheck keeps the CloseParams carried
 * by each CloseByUserTakeEvent. takeAndLeaveTheDoorOpen walks the take flow and then waits until
 * that record carries a time. Door states are written with setDoor and read with door on the file
 * from Host.boardDoors. pending reads the queue of close records still to submit.
 */
package com.melvelin.box.activity;

import static com.melvelin.box.activity.user.TakeClothesTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import backend.LockerBackend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.melvelin.box.Host;
import com.melvelin.box.R;
import com.melvelin.box.activity.user.TakeClothesTest.Member;
import com.melvelin.box.cache.CacheManager;
import com.melvelin.box.event.CloseByUserTakeEvent;
import com.melvelin.box.machine.CloseParams;
import com.melvelin.box.utils.DoorCloseUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** The ad screen keeps watching a door its member left open, and reports it once it is done. */
@RunWith(RobolectricTestRunner.class)
public class LeftOpenDoorTest {
    private LockerBackend backend;
    private File doors;
    /**
     * Kept as a controller so the test can stop the ad screen during the take flow and restart it
     * afterwards.
     */
    private ActivityController<AdActivity> ad;
    private CloseParams watched; // the close record the door checks carry

    @Before
    public void setUp() throws Exception {
        Host.freshProcess();
        EventBus.getDefault().register(this);
        backend = Host.startBackend();
        doors = Host.boardDoors(); // AdActivity's init starts the SDK on it
        ad = Robolectric.buildActivity(AdActivity.class).setup();
    }

    @After
    public void tearDown() throws Exception {
        stopBoardWork();
        backend.stop();
    }

    @Subscribe
    public void onDoorCheck(CloseByUserTakeEvent event) {
        // Overwritten by every check, so watched is the record of the latest one.
        watched = event.params;
    }

    /** Member 1 opens door 2, takes the clothes out, and leaves with the door open. */
    private void takeAndLeaveTheDoorOpen() throws Exception {
        Member m = takeScreen(ad.get(), "0000000001");
        // The ad screen leaves the foreground while the member screens are up; restart and resume
        // bring it back before the watch is awaited.
        ad.pause().stop();
        click(m.take.get(), R.id.confim_take_btn);
        Host.idleUntil("door 2 open and watched", () -> watched != null);
        assertEquals("1 1", door(doors, 2));
        // The document's own labels read "1 0" as open and empty.
        setDoor(doors, 2, "1 0");
        click(m.take.get(), R.id.close_iv);
        m.take.pause().stop().destroy();
        click(m.home.get(), R.id.exit_btn);
        m.home.pause().stop().destroy();
        ad.restart().resume();
        secondsUntil("the watch timing the open, empty door", () -> watched.time != null);
    }

    private static List<CloseParams> pending() {
        @SuppressWarnings("unchecked")
        List<CloseParams> submit = (List<CloseParams>) CacheManager.getDoorCloseCache(RuntimeEnvironment.getApplication()).getSubmit();
        // A missing submit list counts as empty, so size checks work before anything has been
        // queued.
        return submit == null ? new ArrayList<>() : submit;
    }

    /** The door-2 close records the kiosk has sent in DoorCloseBatchPost. */
    private List<JsonObject> door2Sent() {
        List<JsonObject> out = new ArrayList<>();
        // Keeps only door 2's entries from every batch, since a batch can carry other queued
        // records too, such as the earlier one.
        for (JsonObject batch : sent(backend, "DoorCloseBatchPost")) {
            for (JsonElement e : batch.getAsJsonArray("dataList")) {
                if (e.getAsJsonObject().get("doorAddr").getAsInt() == 2) {
                    out.add(e.getAsJsonObject());
                }
            }
        }
        return out;
    }

    @Test
    public void aDoorShutEmptyAfterTheMemberLeftGoesOutAndWhatTheServerRefusesStaysPending() throws Exception {
        List<CloseParams> earlier = new ArrayList<>();
        earlier.add(new CloseParams(104, 0, 3, 1, "earlier")); // refused before: 104 holds no door 3
        // Seeds the queue before the take, so this record rides along in door 2's batch.
        DoorCloseUtil.setSubmit(earlier);
        takeAndLeaveTheDoorOpen();
        assertTrue(door2Sent().isEmpty()); // still open: not yet

        setDoor(doors, 2, "0 0");
        secondsUntil("the batch", () -> !door2Sent().isEmpty());
        // Door 2's record leaves the queue once accepted; the single record left must be the
        // earlier, refused one.
        Host.idleUntil("the batch answered", () -> pending().size() == 1);

        assertEquals(101, door2Sent().get(0).get("userId").getAsInt());
        // The server no longer lists a holder for door 2.
        assertTrue(serverDoor(backend, 2).get("holder").isJsonNull());
        assertEquals("22.00", member(backend, 101).get("balance").getAsString());
        assertEquals("earlier", pending().get(0).token); // sent with it, refused again, kept
    }

    @Test
    public void aDoorLeftOpenAndEmptyFor20SecondsGoesOutToo() throws Exception {
        takeAndLeaveTheDoorOpen();
        // Backdating by 20000 ms means the next check counts 20 s of open, empty door without the
        // test waiting that long.
        watched.time = new Date(watched.time.getTime() - 20000); // the door has stood open and empty 20 s
        secondsUntil("the batch", () -> !door2Sent().isEmpty());
        Host.idleUntil("the batch answered", () -> pending().isEmpty());

        assertEquals(101, door2Sent().get(0).get("userId").getAsInt());
        assertTrue(serverDoor(backend, 2).get("holder").isJsonNull());
        // The door state is untouched: the batch went out while the door was still open.
        assertEquals("1 0", door(doors, 2));
    }
}

/*
 * Drives the admin's door jobs through the screens a real admin passes. The admin card is swiped
 * on the ad screen, and the admin home then leads either to the store flow for small doors or to
 * the settings grid. The helpers chain these: adminHome feeds storeScreen, and each builds the
 * next activity from the intent the previous one started. Door states are set and read on the file
 * from Host.boardDoors. The backend logs every request, so the tests can read back what the kiosk
 * asked. tearDown stops the work queued for the board before stopping the backend.
 */
package com.melvelin.box.activity.admin;

import static com.melvelin.box.activity.user.TakeClothesTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import backend.LockerBackend;

import com.google.gson.JsonObject;
import com.melvelin.box.Host;
import com.melvelin.box.R;
import com.melvelin.box.activity.AdActivity;
import com.melvelin.box.machine.JobTool;
import com.melvelin.box.service.DoorStatusResetServiceTwo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** The admin's door jobs: storing a member's clothes, and testing a door from the settings grid. */
@RunWith(RobolectricTestRunner.class)
public class AdminDoorsTest {
    private LockerBackend backend;
    private File doors;
    private AdActivity ad;

    @Before
    public void setUp() throws Exception {
        Host.freshProcess();
        backend = Host.startBackend();
        doors = Host.boardDoors(); // AdActivity's init starts the SDK on it
        ad = Robolectric.buildActivity(AdActivity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        stopBoardWork();
        backend.stop();
    }

    /** The admin's card on the ad screen, and the admin home loaded. */
    private AdminIndexActivity adminHome() {
        Host.swipe(ad, "9000000001");
        // The admin home's name only fills once the backend has answered, hence the wait on it.
        AdminIndexActivity admin = Robolectric.buildActivity(AdminIndexActivity.class, nextScreen(ad)).setup().get();
        Host.idleUntil("the admin's home", () -> "王管理".equals(text(admin, R.id.name_tv)));
        return admin;
    }

    /** The admin home's store button, then the small doors. */
    private StoreManagerCompleteActivity storeScreen() {
        AdminIndexActivity admin = adminHome();
        click(admin, R.id.store_clothes_btn);
        StoreManagerActivity choose = Robolectric.buildActivity(StoreManagerActivity.class, nextScreen(admin)).setup().get();
        click(choose, R.id.small_box_iv);
        Intent next = nextScreen(choose);
        // The small-door button hands over doorType 1; 0 is the default used when the extra is
        // missing.
        assertEquals(1, next.getIntExtra("doorType", 0));
        return Robolectric.buildActivity(StoreManagerCompleteActivity.class, next).setup().get();
    }

    @Test
    public void aMembersCardOpensADoorAndItsShutWithClothesIsCounted() throws Exception {
        StoreManagerCompleteActivity store = storeScreen();
        Host.swipe(store, "0000000004");
        Host.idleUntil("door 1 open", () -> "1 0".equals(door(doors, 1)));
        // The first store request carries the member's card and the small door type, and the
        // server then records member 104 as the holder of door 1.
        JsonObject asked = sent(backend, "AdminStoreDoorGet").get(0);
        assertEquals("0000000004", asked.get("cardNo").getAsString());
        assertEquals(1, asked.get("doorType").getAsInt());
        assertEquals(104, serverDoor(backend, 1).get("holder").getAsInt());

        setDoor(doors, 1, "0 1"); // clothes in, door shut
        // The count shows as two digits, so one stored item reads "01".
        secondsUntil("the stored count", () -> "01".equals(text(store, R.id.store_count_tv)));

        Application app = RuntimeEnvironment.getApplication();
        // Drops the services started so far, so the next one read is the one started by exit.
        shadowOf(app).clearStartedServices();
        click(store, R.id.exit_btn);
        assertEquals(DoorStatusResetServiceTwo.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertTrue(store.isFinishing());
    }

    @Test
    public void aDoorThatFailsToOpenIsNamedInTheNextRequest() throws Exception {
        StoreManagerCompleteActivity store = storeScreen();
        CountDownLatch gate = new CountDownLatch(1); // holds the board until door 1 is handed out
        // Queues a blocking job on the board's job queue. The await gives up after 10 s, so a
        // failing test cannot hold the queue forever, and an interrupt simply ends the job.
        JobTool.get().addJob(() -> {
            try {
                gate.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException ignored) {
            }
        });
        Host.swipe(store, "0000000004");
        // The request has gone out and the waiting dialog has closed, so door 1 has been handed
        // out while the board is still held.
        Host.idleUntil("door 1 handed out", () -> !sent(backend, "AdminStoreDoorGet").isEmpty()
                && !ShadowDialog.getLatestDialog().isShowing());
        gate.countDown();
        boardDone(); // door 1 answered the status query: shut...
        setDoor(doors, 1, null); // ...and then no longer answers
        Host.idleUntil("the next request", () -> sent(backend, "AdminStoreDoorGet").size() == 2);

        assertEquals(0, sent(backend, "AdminStoreDoorGet").get(0).get("failDoorAddr").getAsInt());
        // The first request names no failed door (0); the retry names door 1, the door that
        // stopped answering.
        assertEquals(1, sent(backend, "AdminStoreDoorGet").get(1).get("failDoorAddr").getAsInt());
        Host.idleUntil("the answer spoken", () -> "没有可用的柜门".equals(Host.lastSpoken()));
        // Nothing counts as stored, since no door was ever shut with clothes in it.
        assertEquals("00", text(store, R.id.store_count_tv));
    }

    @Test
    public void tappingADoorInTheSettingsGridOpensThatDoor() throws Exception {
        AdminIndexActivity admin = adminHome();
        click(admin, R.id.setting_btn);
        SettingActiviry setting = Robolectric.buildActivity(SettingActiviry.class, nextScreen(admin)).setup().get();
        GridView grid = setting.findViewById(R.id.box_gv);
        // Waits until the adapter lists six doors, so position 4 exists.
        Host.idleUntil("the doors listed", () -> grid.getAdapter() != null && grid.getAdapter().getCount() == 6);

        // Position 4 is the fifth door, labelled "05"; performItemClick passes the same position
        // as the id.
        View cell = grid.getAdapter().getView(4, null, grid);
        assertEquals("05", ((TextView) cell.findViewById(R.id.box_tv)).getText().toString());
        grid.performItemClick(cell, 4, 4);
        Host.idleUntil("door 5 open", () -> "1 0".equals(door(doors, 5)));
        // Only the tapped door opens; its neighbour and door 1 stay as they were.
        assertEquals("0 0", door(doors, 4));
        assertEquals("0 0", door(doors, 1));
    }
}

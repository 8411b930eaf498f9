package com.melvelin.box.activity.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import backend.LockerBackend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.melvelin.box.Host;
import com.melvelin.box.R;
import com.melvelin.box.activity.AdActivity;
import com.melvelin.box.event.ExitEvent;
import com.melvelin.box.machine.JobTool;
import com.melvelin.box.utils.DoorCloseUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Taking clothes out of a door. Its public static helpers serve the other door tests too. */
@RunWith(RobolectricTestRunner.class)
public class TakeClothesTest {
    private LockerBackend backend;
    private File doors;
    private AdActivity ad;
    private int exits;

    @Before
    public void setUp() throws Exception {
        Host.freshProcess();
        EventBus.getDefault().register(this);
        backend = Host.startBackend();
        doors = Host.boardDoors(); // AdActivity's init starts the SDK on it
        ad = Robolectric.buildActivity(AdActivity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        stopBoardWork();
        backend.stop();
    }

    @Subscribe
    public void onExit(ExitEvent event) {
        exits++;
    }

    @Test
    public void theDoorOpensAndItsEmptyShutIsPostedAndCharged() throws Exception {
        TakeIndexActivity take = takeScreen(ad, "0000000001").take.get();
        assertEquals("02", text(take, R.id.take_box_numbe_tv));
        assertEquals("您的衣物在02号柜，取衣后，请关门", Host.lastSpoken());

        click(take, R.id.confim_take_btn);
        Host.idleUntil("door 2 open", () -> "1 1".equals(door(doors, 2)));
        setDoor(doors, 2, "0 0");
        secondsUntil("the close posted", () -> !sent(backend, "DoorClosePost").isEmpty());
        Host.idleUntil("the success page", () -> shown(take, R.id.success_layout));

        assertEquals(2, sent(backend, "DoorClosePost").get(0).get("doorAddr").getAsInt());
        assertTrue(serverDoor(backend, 2).get("holder").isJsonNull());
        assertEquals("22.00", member(backend, 101).get("balance").getAsString());
        assertEquals("3.00", text(take, R.id.pay_money_tv));
        assertTrue(DoorCloseUtil.getSubmit().isEmpty());
    }

    @Test
    public void aDoorShutWithTheClothesStillInsideEndsTheSession() throws Exception {
        Member member = takeScreen(ad, "0000000001");
        TakeIndexActivity take = member.take.get();
        click(take, R.id.confim_take_btn);
        Host.idleUntil("door 2 open", () -> "1 1".equals(door(doors, 2)));
        setDoor(doors, 2, "0 1");
        secondsUntil("the take page closing", take::isFinishing);
        member.take.pause().stop().destroy(); // as Android ends a finished screen

        assertEquals(1, exits);
        assertTrue(member.home.get().isFinishing());
        assertTrue(sent(backend, "DoorClosePost").isEmpty());
        assertEquals(101, serverDoor(backend, 2).get("holder").getAsInt());
    }

    @Test
    public void aDoorThatStopsAnsweringBeforeTheOpenIsToldAndEndsTheSession() throws Exception {
        Member member = takeScreen(ad, "0000000001");
        TakeIndexActivity take = member.take.get();
        take.findViewById(R.id.confim_take_btn).performClick();
        boardDone(); // the board answered the status query: door 2 is shut...
        setDoor(doors, 2, null); // ...and then no longer answers
        Host.idleUntil("the failure spoken", () -> "柜门打开失败请重试".equals(Host.lastSpoken()));
        Host.idleUntil("the take page closing", take::isFinishing);

        assertEquals(1, exits);
        assertTrue(member.home.get().isFinishing());
        assertTrue(sent(backend, "DoorClosePost").isEmpty());
    }

    @Test
    public void aShortBalanceOrClothesAtAnotherLockerShowTheirPages() {
        TakeIndexActivity poor = takeScreen(ad, "0000000002").take.get();
        assertTrue(shown(poor, R.id.arrears_layout));
        assertFalse(shown(poor, R.id.normal_layout)); // no confirm button to open a door
        assertEquals("3.00", text(poor, R.id.pay_money_error_tv));
        assertEquals("0.50", text(poor, R.id.leave_money_error_tv));

        TakeIndexActivity away = takeScreen(ad, "0000000003").take.get();
        assertTrue(shown(away, R.id.notin_layout));
        assertFalse(shown(away, R.id.normal_layout));
        assertEquals("您的衣物不在本柜,请到2号楼洗衣柜领取", text(away, R.id.box_tips_tv));
    }

    // ------------------------------------------------ helpers shared by the door tests

    public static final class Member {
        public ActivityController<UserIndexActivity> home;
        public ActivityController<TakeIndexActivity> take;
    }

    /** A member's session as the kiosk makes it: the card on the ad screen, the home screen
     * loaded, its take button, and TakeDoorGet answered. */
    public static Member takeScreen(AdActivity ad, String card) {
        Member m = new Member();
        Host.swipe(ad, card);
        m.home = Robolectric.buildActivity(UserIndexActivity.class, nextScreen(ad)).setup();
        UserIndexActivity home = m.home.get();
        Host.idleUntil("the member's home", () -> text(home, R.id.balance_money_tv).endsWith("元"));
        click(home, R.id.take_btn);
        m.take = Robolectric.buildActivity(TakeIndexActivity.class, nextScreen(home)).setup();
        TakeIndexActivity take = m.take.get();
        Host.idleUntil("TakeDoorGet's answer", () -> shown(take, R.id.normal_layout)
                || shown(take, R.id.arrears_layout) || shown(take, R.id.notin_layout));
        return m;
    }

    /** The screen the given one starts next, once its request is answered. */
    public static Intent nextScreen(Activity from) {
        Intent[] next = new Intent[1];
        Host.idleUntil("the screen after " + from, () -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        return next[0];
    }

    /** A tap, then the main looper idled (ButterKnife ignores a second tap until then). */
    public static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    public static boolean shown(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** A door's line in the board's door file as "open clothes" (e.g. "1 0"), or null. */
    public static String door(File doors, int addr) throws Exception {
        for (String line : Files.readAllLines(doors.toPath())) {
            if (line.startsWith(addr + " ")) {
                return line.substring(line.indexOf(' ') + 1).trim();
            }
        }
        return null;
    }

    /** Rewrites a door's line as a person at the locker would ("open clothes"; null removes it),
     * swapping the whole file in so the board never reads half of it. */
    public static void setDoor(File doors, int addr, String state) throws Exception {
        List<String> lines = new ArrayList<>();
        for (String line : Files.readAllLines(doors.toPath())) {
            if (!line.startsWith(addr + " ")) {
                lines.add(line);
            } else if (state != null) {
                lines.add(addr + " " + state);
            }
        }
        Path tmp = Files.write(doors.toPath().resolveSibling(doors.getName() + ".test"), lines);
        Files.move(tmp, doors.toPath(), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
    }

    /** Waits until the board work queued so far (JobTool's one worker) is done. */
    public static void boardDone() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        JobTool.get().addJob(done::countDown);
        assertTrue("board work still running", done.await(10, TimeUnit.SECONDS));
    }

    /** Drops queued board work and waits for the running one, so none reaches the next test. */
    public static void stopBoardWork() throws InterruptedException {
        JobTool.get().cancelAllJob();
        boardDone();
    }

    /** Runs the app's clock a second at a time (that second's door check done and delivered, and
     * its requests given time to reach the backend) until the condition holds, 15 s at most. */
    public static void secondsUntil(String what, Callable<Boolean> done) throws Exception {
        for (int s = 0; !done.call(); s++) {
            if (s == 15) {
                fail("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            boardDone();
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
    }

    /** The requests of one command the backend has received, in order. */
    public static List<JsonObject> sent(LockerBackend backend, String cmd) {
        List<JsonObject> out = new ArrayList<>();
        synchronized (backend.received()) {
            for (JsonObject r : backend.received()) {
                if (cmd.equals(r.get("cmd").getAsString())) {
                    out.add(r);
                }
            }
        }
        return out;
    }

    /** The backend's record of one of this kiosk's (BOX-0001's) doors, or of a member. */
    public static JsonObject serverDoor(LockerBackend backend, int addr) {
        return record(backend, "doors", "addr", addr);
    }

    public static JsonObject member(LockerBackend backend, int id) {
        return record(backend, "members", "id", id);
    }

    private static JsonObject record(LockerBackend backend, String list, String key, int value) {
        synchronized (backend) {
            for (JsonElement e : backend.state().getAsJsonArray(list)) {
                JsonObject o = e.getAsJsonObject();
                if (o.get(key).getAsInt() == value && (!o.has("device") || o.get("device").getAsString().equals("BOX-0001"))) {
                    return o;
                }
            }
        }
        throw new AssertionError("no " + list + " " + value);
    }
}

/*
 * Tests the door report that an admin's card swipe sets up. The admin home fetches the device
 * config, caches the door count, next report time and report flag, and starts
 * DoorStatusResetService. The service's first start only schedules an alarm. Delivering that
 * alarm's intent makes it read each door through board frames, post one DoorStatusPost and stop
 * itself. A second test removes the device binding so the config is refused, and checks that
 * nothing is stored and no service starts. Static helpers read the SDK log for board frames, wait
 * for the JobTool queue and filter the backend's received requests.
 */
package com.melvelin.box.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import backend.LockerBackend;

import com.ObdeRex.base.util.ZDate;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.melvelin.box.Host;
import com.melvelin.box.R;
import com.melvelin.box.activity.AdActivity;
import com.melvelin.box.activity.admin.AdminIndexActivity;
import com.melvelin.box.cache.AppCache;
import com.melvelin.box.cache.CacheManager;
import com.melvelin.box.machine.JobTool;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class DoorStatusResetServiceTest {
    /**
     * Group 1 is the hex address byte and group 2 the command; for example "BB 0A 0B 00 1F 03"
     * gives address 10 for command 0B.
     */
    private static final Pattern FRAME = Pattern.compile("BB ([0-9A-F]{2}) (0B|0C) 00 [0-9A-F]{2} 03");
    private LockerBackend backend;

    @Before
    public void setUp() {
        Host.freshProcess();
        backend = Host.startBackend();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /** Addresses of the board frames of the given command ("0B" door, "0C" goods) sent from the log index on. */
    static List<Integer> framesSince(int from, String cmd) {
        List<ShadowLog.LogItem> sdkLog = ShadowLog.getLogsForTag("EYunSDKCore");
        List<Integer> addrs = new ArrayList<>();
        // from must be at most the log's size; callers take the size before acting, so only frames
        // sent after that count.
        for (ShadowLog.LogItem item : sdkLog.subList(from, sdkLog.size())) {
            Matcher m = FRAME.matcher(item.msg);
            // matches needs the whole message to fit, so a line with extra text is skipped.
            if (m.matches() && m.group(2).equals(cmd)) {
                addrs.add(Integer.parseInt(m.group(1), 16));
            }
        }
        return addrs;
    }

    /** Waits until every board job queued so far has run. */
    static void boardJobsDone() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        // The countdown job is queued after all earlier ones, so its release means those have run
        // only when the queue runs jobs in order. The assertion fails after 10 seconds.
        JobTool.get().addJob(done::countDown);
        assertTrue(done.await(10, TimeUnit.SECONDS));
    }

    /** The DoorStatusPost requests the backend received so far. */
    static List<JsonObject> posts(LockerBackend backend) {
        List<JsonObject> out = new ArrayList<>();
        synchronized (backend.received()) {
            for (JsonObject r : backend.received()) {
                if ("DoorStatusPost".equals(r.get("cmd").getAsString())) {
                    out.add(r);
                }
            }
        }
        return out;
    }

    /** addr → status of a DoorStatusPost, in the order sent. */
    static List<String> doors(JsonObject post) {
        List<String> out = new ArrayList<>();
        for (JsonElement e : post.getAsJsonArray("doors")) {
            // Each entry is written as addr:status, so door 2 with status 1 gives "2:1".
            out.add(e.getAsJsonObject().get("addr").getAsInt() + ":" + e.getAsJsonObject().get("status").getAsInt());
        }
        return out;
    }

    @Test
    public void adminSwipeShowsTheAdminStoresTheConfigAndTheReportAlarmReportsEachDoorOnce() throws Exception {
        Host.boardDoors();
        Application app = RuntimeEnvironment.getApplication();
        // tomorrow is taken before the flow and after once it is done, so a run that crosses
        // midnight accepts either date.
        String tomorrow = LocalDate.now().plusDays(1).toString();
        AdminIndexActivity home = Host.adminHome();
        assertEquals("9000000001", ((TextView) home.findViewById(R.id.numbe_tv)).getText().toString());
        Intent[] started = new Intent[1];
        // getNextStartedService removes the intent it returns, so the polled one is kept for
        // building the service.
        Host.idleUntil("the report service", () -> (started[0] = shadowOf(app).getNextStartedService()) != null);
        assertEquals(DoorStatusResetService.class.getName(), started[0].getComponent().getClassName());
        AppCache cache = CacheManager.getAppCache(app);
        assertEquals(6, cache.getDoorsCount());
        String after = LocalDate.now().plusDays(1).toString();
        assertTrue(cache.getUpdateDate(),
                Arrays.asList(tomorrow + " 03:00:00", after + " 03:00:00").contains(cache.getUpdateDate()));
        assertTrue(cache.getReportEnabled());
        assertFalse(home.isFinishing());

        // First start: no door is read yet, the alarm is set for the report time.
        int logFrom = ShadowLog.getLogsForTag("EYunSDKCore").size();
        ServiceController<DoorStatusResetService> service =
                Robolectric.buildService(DoorStatusResetService.class, started[0]).create().startCommand(0, 1);
        // now is taken after the start, so both trigger checks allow 3000 ms of slack.
        long now = System.currentTimeMillis();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertNotNull(alarm);
        assertTrue(cache.getIsSuccessService());
        // The alarm must fire getAlarmSecond seconds from now, which must also be the cached
        // update date parsed by ZDate.getTimes.
        assertEquals(now + cache.getAlarmSecond() * 1000L, alarm.getTriggerAtMs(), 3000);
        assertEquals(ZDate.getTimes(cache.getUpdateDate()), alarm.getTriggerAtMs(), 3000);
        // The alarm's saved intent is delivered to the service by the test itself below.
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(DoorStatusResetService.class.getName(), fired.getComponent().getClassName());
        boardJobsDone();
        // The first start must send no door frame; it only schedules the alarm.
        assertEquals(Arrays.asList(), framesSince(logFrom, "0B"));

        // The alarm fires: each door is read once, all six are posted, and the service stops.
        service.withIntent(fired).startCommand(0, 2);
        Host.idleUntil("the door report", () -> !posts(backend).isEmpty());
        boardJobsDone();
        // Doors 1 to 6 are each read once, in address order.
        assertEquals(Arrays.asList(1, 2, 3, 4, 5, 6), framesSince(logFrom, "0B"));
        assertEquals(1, posts(backend).size());
        // The single post lists all six doors in the order read, with the statuses the board
        // reported.
        assertEquals(Arrays.asList("1:0", "2:1", "3:1", "4:0", "5:0", "6:0"), doors(posts(backend).get(0)));
        // The backend keeps the last report per device, keyed by BOX-0001.
        assertEquals("{\"1\":0,\"2\":1,\"3\":1,\"4\":0,\"5\":0,\"6\":0}",
                backend.state().getAsJsonObject("reported").get("BOX-0001").toString());
        // isStoppedBySelf shows the service called stopSelf after posting.
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
    }

    @Test
    public void aRefusedConfigStoresNothingAndStartsNoReport() throws Exception {
        Host.boardDoors();
        Application app = RuntimeEnvironment.getApplication();
        AdActivity ad = Robolectric.buildActivity(AdActivity.class).setup().get();
        Host.swipe(ad, "9000000001");
        Intent[] next = new Intent[1];
        Host.idleUntil("the admin home", () -> (next[0] = shadowOf(ad).getNextStartedActivity()) != null);
        // The server no longer knows the device: DeviceConfigGet is refused, AdminHome still answers.
        backend.state().getAsJsonObject("bindings").remove("EYUNSN0001");
        AdminIndexActivity home = Robolectric.buildActivity(AdminIndexActivity.class, next[0]).setup().get();
        TextView name = home.findViewById(R.id.name_tv);
        Host.idleUntil("the admin's name", () -> "王管理".equals(name.getText().toString()));
        Host.idleUntil("the config request", () -> backend.received().stream()
                .anyMatch(r -> "DeviceConfigGet".equals(r.get("cmd").getAsString())));
        // Give the refusal time to come back and be handled.
        Thread.sleep(300);
        // The condition holds at once, so this call only gives the main looper the refusal that
        // arrived during the sleep.
        Host.idleUntil("the refusal", () -> true);

        // A refused config must leave no update date cached, start no service and keep the admin
        // screen open.
        assertNull(CacheManager.getAppCache(app).getUpdateDate());
        assertNull(shadowOf(app).getNextStartedService());
        assertFalse(home.isFinishing());
    }
}

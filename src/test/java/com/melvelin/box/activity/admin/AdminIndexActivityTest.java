package com.melvelin.box.activity.admin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import backend.LockerBackend;

import com.melvelin.box.Host;
import com.melvelin.box.R;
import com.melvelin.box.activity.AdActivity;
import com.melvelin.box.cache.AppCache;
import com.melvelin.box.cache.CacheManager;
import com.melvelin.box.service.DoorStatusResetService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.LocalDate;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AdminIndexActivityTest {
    private LockerBackend backend;

    @Before
    public void setUp() throws Exception {
        Host.freshProcess();
        backend = Host.startBackend();
        // The first screen is AdActivity, whose init starts the SDK on the board.
        Host.boardDoors();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /** An admin card at the reader: the admin home built from the intent AdActivity started. */
    static AdminIndexActivity adminHome() {
        AdActivity ad = Robolectric.buildActivity(AdActivity.class).setup().get();
        Host.swipe(ad, "9000000001");
        Intent[] next = new Intent[1];
        Host.idleUntil("the admin home", () -> (next[0] = shadowOf(ad).getNextStartedActivity()) != null);
        assertEquals(AdminIndexActivity.class.getName(), next[0].getComponent().getClassName());
        return Robolectric.buildActivity(AdminIndexActivity.class, next[0]).setup().get();
    }

    @Test
    public void adminSwipeShowsTheAdminAndStoresTheDeviceConfigThenStartsTheDoorReports() {
        String tomorrow = LocalDate.now().plusDays(1).toString();
        AdminIndexActivity home = adminHome();
        Application app = RuntimeEnvironment.getApplication();
        TextView name = home.findViewById(R.id.name_tv);
        Intent[] service = new Intent[1];
        Host.idleUntil("admin name and door report service", () -> name.getText().length() > 0
                && (service[0] != null || (service[0] = shadowOf(app).getNextStartedService()) != null));

        assertEquals("王管理", name.getText().toString());
        assertEquals("9000000001", ((TextView) home.findViewById(R.id.numbe_tv)).getText().toString());
        assertEquals(DoorStatusResetService.class.getName(), service[0].getComponent().getClassName());
        AppCache cache = CacheManager.getAppCache(app);
        assertEquals(6, cache.getDoorsCount());
        String after = LocalDate.now().plusDays(1).toString();
        assertTrue(cache.getUpdateDate(), Arrays.asList(tomorrow + " 03:00:00", after + " 03:00:00").contains(cache.getUpdateDate()));
        assertTrue(cache.getReportEnabled());
        assertFalse(home.isFinishing());
    }
}

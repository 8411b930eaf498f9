/*
 * Covers activating a board that the backend holds no binding for. setUp removes the EYUNSN0001
 * binding, so a member's swipe on the ad screen leads to DeviceRegActiviry. There a valid code
 * binds the board, and a second swipe reaches the member home. An empty or unknown code is refused
 * with a toast, the screen stays open and no binding appears.
 */
package com.melvelin.box.activity.admin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import backend.LockerBackend;

import com.melvelin.box.Host;
import com.melvelin.box.R;
import com.melvelin.box.activity.AdActivity;
import com.melvelin.box.activity.user.UserIndexActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DeviceRegActiviryTest {
    private LockerBackend backend;

    @Before
    public void setUp() throws Exception {
        Host.freshProcess();
        Host.boardDoors();
        backend = Host.startBackend();
        backend.state().getAsJsonObject("bindings").remove("EYUNSN0001");
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /**
     * Returns the whole intent, not just its class name, because the caller builds the next
     * activity from it.
     */
    private static Intent nextScreen(Activity from) {
        Host.idleUntil("the next screen", () -> shadowOf(from).peekNextStartedActivity() != null);
        return shadowOf(from).getNextStartedActivity();
    }

    private static void submit(DeviceRegActiviry reg, String code) {
        ((EditText) reg.findViewById(R.id.device_code_edit)).setText(code);
        reg.findViewById(R.id.submit_btn).performClick();
    }

    @Test
    public void anUnboundBoardIsActivatedByItsDeviceCode() {
        AdActivity ad = Robolectric.buildActivity(AdActivity.class).setup().get();
        Host.swipe(ad, "0000000001");
        Intent toReg = nextScreen(ad);
        assertEquals(DeviceRegActiviry.class.getName(), toReg.getComponent().getClassName());

        DeviceRegActiviry reg = Robolectric.buildActivity(DeviceRegActiviry.class, toReg).setup().get();
        submit(reg, "BOX-0001");
        // The screen closes only after the server has accepted the code, so the test waits on
        // that.
        Host.idleUntil("the screen to close", reg::isFinishing);
        assertEquals("设备激活成功，请重新刷卡", Host.lastSpoken());

        // A second swipe on the same ad screen now finds the board bound and opens the member
        // home.
        Host.swipe(ad, "0000000001");
        assertEquals(UserIndexActivity.class.getName(), nextScreen(ad).getComponent().getClassName());
    }

    @Test
    public void anEmptyOrWrongCodeIsRefused() throws Exception {
        // The registration screen is opened directly here, without AdActivity, whose init starts
        // the board, so the test starts the board itself.
        Host.startBoard();
        DeviceRegActiviry reg = Robolectric.setupActivity(DeviceRegActiviry.class);
        submit(reg, "");
        // An empty code is answered with a toast at once, with no wait.
        assertEquals("请输入激活码", Host.lastToast());

        shadowOf(Looper.getMainLooper()).idle();
        submit(reg, "BOX-9999");
        // A count of 2 means the server's answer has added its toast to the earlier local one.
        Host.idleUntil("the server's answer", () -> ShadowToast.shownToastCount() == 2);
        assertEquals("激活码无效", Host.lastToast());
        assertFalse(reg.isFinishing());
        // The refused code leaves the backend without any binding for the board.
        assertFalse(backend.state().getAsJsonObject("bindings").has("EYUNSN0001"));
    }
}

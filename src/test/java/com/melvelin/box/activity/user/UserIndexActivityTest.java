/*
 * Checks that swiping a member's card leads to a home screen showing the member's name, balance,
 * wash status and level icon from the backend's data.
 */
package com.melvelin.box.activity.user;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import backend.LockerBackend;

import com.melvelin.box.Host;
import com.melvelin.box.R;
import com.melvelin.box.activity.AdActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UserIndexActivityTest {
    private LockerBackend backend;

    @Before
    public void setUp() throws Exception {
        Host.freshProcess();
        Host.boardDoors();
        backend = Host.startBackend();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private static String text(UserIndexActivity home, int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    @Test
    public void aSwipedMemberSeesNameBalanceWashStatusAndLevel() {
        AdActivity ad = Robolectric.buildActivity(AdActivity.class).setup().get();
        Host.swipe(ad, "0000000001");
        // peekNextStartedActivity leaves the intent queued, so getNextStartedActivity on the next
        // line still returns it.
        Host.idleUntil("the member home", () -> shadowOf(ad).peekNextStartedActivity() != null);
        Intent toHome = shadowOf(ad).getNextStartedActivity();

        UserIndexActivity home = Robolectric.buildActivity(UserIndexActivity.class, toHome).setup().get();
        // The balance only ends with 元 once the details response has filled it, so this marks the
        // request answered.
        Host.idleUntil("the member's details", () -> text(home, R.id.balance_money_tv).endsWith("元"));
        assertEquals("张伟", text(home, R.id.user_name_tv));
        assertEquals("25.00元", text(home, R.id.balance_money_tv));
        assertEquals("洗涤状态：洗涤完成", text(home, R.id.wash_status_tv));
        ImageView level = home.findViewById(R.id.user_level_iv);
        // getCreatedFromResId proves the level image was made from the level-two drawable
        // resource.
        assertEquals(R.drawable.level_two_icon, shadowOf(level.getDrawable()).getCreatedFromResId());
    }
}

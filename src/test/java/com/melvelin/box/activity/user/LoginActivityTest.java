/*
 * Exercises the member login screen against the backend. An account and password, or a take code,
 * each open the member home and cache that member's session token. A password that is too short is
 * refused without any request, and an account without a bound phone is refused by the server with
 * a toast and speech. tokenOfMember reads the backend's sessions so the cached token can be
 * matched to a member id.
 */
package com.melvelin.box.activity.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import backend.LockerBackend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.melvelin.box.Host;
import com.melvelin.box.R;
import com.melvelin.box.cache.CacheManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private LockerBackend backend;

    @Before
    public void setUp() throws Exception {
        Host.freshProcess();
        Host.startBoard();
        backend = Host.startBackend();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private static void type(LoginActivity login, int field, String text) {
        ((EditText) login.findViewById(field)).setText(text);
    }

    /**
     * Idles the main looper after the click, so checks made right after it see the click's local
     * work done.
     */
    private static void click(LoginActivity login, int button) {
        login.findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String nextScreen(LoginActivity login) {
        Host.idleUntil("the next screen", () -> shadowOf(login).peekNextStartedActivity() != null);
        return shadowOf(login).getNextStartedActivity().getComponent().getClassName();
    }

    /**
     * Scans the backend's sessions for the first one with this userId and returns its token, or
     * null when the member has none.
     */
    private String tokenOfMember(int id) {
        for (Map.Entry<String, JsonElement> s : backend.state().getAsJsonObject("sessions").entrySet()) {
            JsonObject session = s.getValue().getAsJsonObject();
            if (session.get("userId").getAsInt() == id) {
                return session.get("accessToken").getAsString();
            }
        }
        return null;
    }

    @Test
    public void anAccountWithPasswordOrATakeCodeOpensTheMemberHome() {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        type(login, R.id.user_account_et, "20230001");
        type(login, R.id.user_pwd_et, "123456");
        click(login, R.id.login_btn);
        assertEquals(UserIndexActivity.class.getName(), nextScreen(login));
        assertTrue(login.isFinishing());
        // The cached token must be the very session the backend issued for member 101.
        assertEquals(tokenOfMember(101), CacheManager.getUserCache(RuntimeEnvironment.getApplication()).getToken());
        // The password's hash went to the server and nowhere in the log.
        assertFalse(ShadowLog.getLogs().stream().anyMatch(item -> item.msg.contains("e10adc3949ba59abbe56e057f20f883e")));

        // A new login screen for the take-code path; take code 100002 belongs to member 102.
        LoginActivity byCode = Robolectric.setupActivity(LoginActivity.class);
        type(byCode, R.id.take_box_numbe_tv, "100002");
        click(byCode, R.id.take_btn);
        assertEquals(UserIndexActivity.class.getName(), nextScreen(byCode));
        assertEquals(tokenOfMember(102), CacheManager.getUserCache(RuntimeEnvironment.getApplication()).getToken());
    }

    @Test
    public void aShortPasswordOrAnUnboundPhoneIsRefused() {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        type(login, R.id.user_account_et, "20230003");
        type(login, R.id.user_pwd_et, "22222");
        click(login, R.id.login_btn);
        // A five-digit password is refused on the screen itself.
        assertEquals("请输入正确的密码", Host.lastToast());
        // Zero received requests proves nothing was sent for the short password.
        assertEquals(0, backend.received().size());

        // Six digits pass the local check, so this time the server answers.
        type(login, R.id.user_pwd_et, "222222");
        click(login, R.id.login_btn);
        Host.idleUntil("the server's answer", () -> ShadowToast.shownToastCount() == 2);
        // The refusal is both shown and spoken.
        assertEquals("请下载手机端进行手机号绑定", Host.lastToast());
        assertEquals("请下载手机端进行手机号绑定", Host.lastSpoken());
        // No screen follows a refused login.
        assertNull(shadowOf(login).getNextStartedActivity());
    }
}

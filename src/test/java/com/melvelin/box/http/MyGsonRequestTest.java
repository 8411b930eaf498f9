/*
 * Tests the HTTP request layer through real screens. A login keeps the backend's session cookie,
 * cut at its first semicolon, in the user cache. The member home then sends that cookie back,
 * which the backend resolves to the logged-in user. A stub server that answers with plain text
 * checks that an unparsable body makes the screen show the parse-failure toast and close.
 */
package com.melvelin.box.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import backend.LockerBackend;

import com.google.gson.JsonObject;
import com.melvelin.box.Host;
import com.melvelin.box.R;
import com.melvelin.box.activity.user.LoginActivity;
import com.melvelin.box.activity.user.UserIndexActivity;
import com.melvelin.box.cache.CacheManager;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class MyGsonRequestTest {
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

    /**
     * Scans newest first and returns the latest request of the command, or null. The lock on the
     * list keeps backend threads from appending while it is read.
     */
    private JsonObject lastReceived(String cmd) {
        synchronized (backend.received()) {
            for (int i = backend.received().size() - 1; i >= 0; i--) {
                if (cmd.equals(backend.received().get(i).get("cmd").getAsString())) {
                    return backend.received().get(i);
                }
            }
        }
        return null;
    }

    @Test
    public void theSessionCookieIsKeptUpToItsFirstSemicolonAndSentBack() {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        ((EditText) login.findViewById(R.id.user_account_et)).setText("13800000002");
        ((EditText) login.findViewById(R.id.user_pwd_et)).setText("111111");
        login.findViewById(R.id.login_btn).performClick();
        Host.idleUntil("the login", () -> shadowOf(login).peekNextStartedActivity() != null);

        String sessionId = CacheManager.getUserCache(RuntimeEnvironment.getApplication()).getSessionId();
        // The message argument shows the stored value on failure. A header such as
        // "JSESSIONID=abc; Path=/" must be kept as "JSESSIONID=abc".
        assertTrue(sessionId, sessionId.startsWith("JSESSIONID=") && !sessionId.contains(";"));
        // The backend keys its sessions by the part after the prefix, so the kept id must be one
        // the backend issued.
        assertTrue(backend.state().getAsJsonObject("sessions").has(sessionId.substring("JSESSIONID=".length())));

        Intent toHome = shadowOf(login).getNextStartedActivity();
        Robolectric.buildActivity(UserIndexActivity.class, toHome).setup();
        Host.idleUntil("the member's details request", () -> lastReceived("TakeDeviceHome") != null);
        // The login used account 13800000002, so user 102 here shows the home request carried that
        // login's cookie back.
        assertEquals(102, lastReceived("TakeDeviceHome").get("sessionUserId").getAsInt());
    }

    @Test
    public void aBodyThatIsNotJsonTakesTheScreensErrorPath() throws Exception {
        backend.stop();
        HttpServer notJson = HttpServer.create(new InetSocketAddress("127.0.0.1", 8080), 4);
        notJson.createContext("/", ex -> {
            byte[] body = "not json".getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "text/plain");
            // A 200 status with a plain-text body means only the JSON parse can fail, not the HTTP
            // exchange.
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        notJson.start();
        try {
            // The screen is started with no intent extras; its details request reaches the stub.
            UserIndexActivity home = Robolectric.setupActivity(UserIndexActivity.class);
            Host.idleUntil("the member home to give up", home::isFinishing);
            assertEquals("返回内容解析失败", Host.lastToast());
        } finally {
            // stop(0) closes the stub at once, and the finally block releases the port even when
            // an assertion fails.
            notJson.stop(0);
        }
    }
}

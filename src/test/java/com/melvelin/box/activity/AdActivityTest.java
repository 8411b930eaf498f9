/*
 * Drives AdActivity, the screen the kiosk idles on, in a fresh process with the doors from
 * Host.boardDoors and a LockerBackend started for each test. Each test builds the activity and
 * lets it talk to the backend. It then checks the app cache, the next screen started, the last
 * toast, or the card requests the backend logged. setUp resets the process before starting the
 * backend. tearDown stops the backend so the next test can start its own.
 */
package com.melvelin.box.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import backend.LockerBackend;

import com.ObdeRex.base.util.JsonUtils;
import com.baoyz.treasure.PreferencesFinder;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.melvelin.box.Host;
import com.melvelin.box.activity.admin.AdminIndexActivity;
import com.melvelin.box.activity.user.UserIndexActivity;
import com.melvelin.box.cache.AppCache;
import com.melvelin.box.cache.CacheManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;

@RunWith(RobolectricTestRunner.class)
public class AdActivityTest {
    /**
     * Prefix shared by every expected ad URL; the lists are compared as this prefix plus a file
     * name.
     */
    private static final String FILES = "http://www.vendor-api.example:8080/box-interface/files/ads/";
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

    /**
     * Waits until the activity has queued a start, then pops that intent. getNextStartedActivity
     * consumes it, so a later call sees only later starts.
     */
    private static String nextScreen(Activity from) {
        Host.idleUntil("the next screen", () -> shadowOf(from).peekNextStartedActivity() != null);
        return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
    }

    /**
     * Parses a cached JSON list of URLs and passes it through a TreeSet, which drops duplicates
     * and sorts it, so the comparison does not depend on server order. A null entry gives null.
     */
    private static List<String> urls(String json) {
        return json == null ? null : new ArrayList<>(new TreeSet<String>(
                JsonUtils.fromJson(json, new TypeToken<List<String>>() {
                })));
    }

    private List<String> cardsSent() {
        List<String> cards = new ArrayList<>();
        // The received list is locked while it is walked because it is shared with whatever
        // records the requests.
        synchronized (backend.received()) {
            for (JsonObject r : backend.received()) {
                if ("CardAuthPost".equals(r.get("cmd").getAsString())) {
                    cards.add(r.get("cardNo").getAsString());
                }
            }
        }
        return cards;
    }

    @Test
    public void downloadsTheServersAdImagesIntoTheAppCache() {
        Robolectric.buildActivity(AdActivity.class).setup();
        AppCache cache = CacheManager.getAppCache(RuntimeEnvironment.getApplication());

        // Polls until the big list holds two distinct URLs and the small list is set; only then
        // are both lists compared exactly.
        Host.idleUntil("both ad lists", () -> cache.getBigAdList() != null && urls(cache.getBigAdList()).size() == 2
                && cache.getSmallAdList() != null);
        assertEquals(Arrays.asList(FILES + "big1.png", FILES + "big2.png"), urls(cache.getBigAdList()));
        assertEquals(Arrays.asList(FILES + "small1.png"), urls(cache.getSmallAdList()));
    }

    @Test
    public void aCacheUnderItsOwnKeyKeepsTheAdsFetchedFlag() {
        // An AppCache under its own key, "box2", rather than the one CacheManager returns; the
        // flag set on it must read back.
        AppCache keyed = (AppCache) PreferencesFinder.get(RuntimeEnvironment.getApplication(), AppCache.class, "box2", null);
        keyed.setDownloadAd(true);
        assertTrue(keyed.getDownloadAd());
    }

    @Test
    public void anUnreachableServerSendsTheAdScreenOffline() {
        // With the backend stopped before the activity starts, its requests cannot be answered,
        // and that is what must lead to OfflineActivity.
        backend.stop();
        AdActivity ad = Robolectric.buildActivity(AdActivity.class).setup().get();

        assertEquals(OfflineActivity.class.getName(), nextScreen(ad));
    }

    @Test
    public void aMemberCardOpensTheMemberHome() {
        AdActivity ad = Robolectric.buildActivity(AdActivity.class).setup().get();
        Host.swipe(ad, "0000000001");

        assertEquals(UserIndexActivity.class.getName(), nextScreen(ad));
    }

    @Test
    public void adminAndUnknownCardsTakeTheirWaysAndOnlyTenDigitsAreSent() {
        AdActivity ad = Robolectric.buildActivity(AdActivity.class).setup().get();
        // A nine-digit and an eleven-digit swipe come first; cardsSent later shows neither reached
        // the backend, and only 9000000001 opens the admin home.
        Host.swipe(ad, "900000000");
        Host.swipe(ad, "90000000011");
        Host.swipe(ad, "9000000001");
        assertEquals(AdminIndexActivity.class.getName(), nextScreen(ad));

        Host.swipe(ad, "1234567890");
        // The unknown card gets no new screen, only a toast, so the test waits for the first
        // toast.
        Host.idleUntil("the unknown card's answer", () -> ShadowToast.shownToastCount() > 0);
        assertEquals("卡号不存在", Host.lastToast());
        // Exactly the two ten-digit cards, in swipe order.
        assertEquals(Arrays.asList("9000000001", "1234567890"), cardsSent());
    }
}

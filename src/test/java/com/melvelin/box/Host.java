package com.melvelin.box;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.internal.DebouncingOnClickListener;

import backend.LockerBackend;

import com.beldezo.EYunSDKCore;
import com.melvelin.box.activity.AdActivity;
import com.melvelin.box.activity.admin.AdminIndexActivity;
import com.melvelin.box.http.VolleyUtil;
import com.melvelin.box.utils.ESDKManager;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The host's part for the tests: a fresh process for each test (Robolectric keeps the app's static
 * fields from test to test in one class loader), the board's door file, the kiosk's card reader,
 * and waiting for background work.
 */
public final class Host {
    private Host() {
    }

    /** Clears what a restarted process would not keep: cached singletons, the SDK's init flag and
     * ButterKnife's click debounce. */
    public static void freshProcess() {
        setStatic(MelvelinApplication.class, "instance", null);
        setStatic(EYunSDKCore.class, "isInit", false);
        setStatic(EventBus.class, "defaultInstance", null);
        setStatic(VolleyUtil.class, "instance", null);
        setStatic(ESDKManager.class, "mContext", RuntimeEnvironment.getApplication());
        setStatic(DebouncingOnClickListener.class, "enabled", true);
    }

    /** Gives the board stand-in a fresh copy of the seed door file and the board serial. */
    public static File boardDoors() throws Exception {
        File doors = File.createTempFile("board-doors", ".txt");
        doors.deleteOnExit();
        Files.copy(new File("stubs/board-doors.txt").toPath(), doors.toPath(), StandardCopyOption.REPLACE_EXISTING);
        System.setProperty("board.doors", doors.getPath());
        System.setProperty("board.serial", "SN0001");
        return doors;
    }

    /** Starts the board stand-in with a fresh door file and initialises the SDK, as AdActivity does. */
    public static File startBoard() throws Exception {
        File doors = boardDoors();
        ESDKManager.build().initSDK();
        return doors;
    }

    /** Installs the kiosk's desktop app, com.desktop.home, with a launcher activity (the settings
     * buttons hand over to it). */
    public static void desktopApp() {
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage("com.desktop.home");
        ResolveInfo home = new ResolveInfo();
        home.activityInfo = new ActivityInfo();
        home.activityInfo.packageName = "com.desktop.home";
        home.activityInfo.name = "com.desktop.home.Home";
        pm.addResolveInfoForIntent(launcher, home);
    }

    /** Starts the backend stand-in from its seed (a test stops it when done). */
    public static LockerBackend startBackend() {
        return LockerBackend.start("stubs/backend/seed.json");
    }

    /** Idles the main looper until the condition holds, while worker threads finish (10 s at most). */
    public static void idleUntil(String what, Callable<Boolean> done) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (true) {
                shadowOf(Looper.getMainLooper()).idle();
                if (done.call()) {
                    return;
                }
                if (System.currentTimeMillis() > end) {
                    fail("timed out waiting for " + what);
                }
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** A card at the reader: its digits as key events, then Enter, to the screen in front. */
    public static void swipe(Activity activity, String digits) {
        for (char c : digits.toCharArray()) {
            key(activity, KeyEvent.KEYCODE_0 + (c - '0'));
        }
        key(activity, KeyEvent.KEYCODE_ENTER);
    }

    /** An admin card at the ad screen's reader: the admin home built from the intent AdActivity
     * started, once it shows the admin. */
    public static AdminIndexActivity adminHome() {
        AdActivity ad = Robolectric.buildActivity(AdActivity.class).setup().get();
        swipe(ad, "9000000001");
        Intent[] next = new Intent[1];
        idleUntil("the admin home", () -> (next[0] = shadowOf(ad).getNextStartedActivity()) != null);
        assertEquals(AdminIndexActivity.class.getName(), next[0].getComponent().getClassName());
        AdminIndexActivity home = Robolectric.buildActivity(AdminIndexActivity.class, next[0]).setup().get();
        TextView name = home.findViewById(R.id.name_tv);
        idleUntil("the admin's name", () -> "王管理".equals(name.getText().toString()));
        return home;
    }

    private static void key(Activity activity, int code) {
        activity.onKeyDown(code, new KeyEvent(KeyEvent.ACTION_DOWN, code));
    }

    /** The text of the latest toast (ZT shows it in a view of its own). */
    public static String lastToast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        return ((TextView) toast.getView().findViewById(R.id.toast_tv)).getText().toString();
    }

    /** The latest text given to the speech synthesizer. */
    public static String lastSpoken() {
        List<ShadowLog.LogItem> said = ShadowLog.getLogsForTag("SpeechSynthesizer");
        return said.isEmpty() ? null : said.get(said.size() - 1).msg;
    }

    private static void setStatic(Class<?> owner, String name, Object value) {
        try {
            Field field = owner.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}

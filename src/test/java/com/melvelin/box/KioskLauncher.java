/*
 * Runs the kiosk app interactively inside one Robolectric test: run() copies the seed door file,
 * starts the backend and launches the app's own launcher activity. It then applies one command per
 * input line until input ends. After every command, settle() repeatedly idles the main looper
 * while moveScreens() turns started intents into built activities and services and tears down
 * finished ones. show() then prints what the foreground screen displays. The activity stack and
 * the service map are this class's model of what Android would have in front and running.
 */
package com.melvelin.box;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import backend.LockerBackend;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Starts the kiosk under Robolectric, its host, and takes the kiosk's input from standard input,
 * a line at a time: a line of digits is a card at the reader, "tap NAME" clicks a view (or
 * "tap box_gv N" the N-th door of the grid), "type NAME TEXT" types into a field, "wait N" lets N seconds
 * pass on the app's clock. Not part of the test run (README: the start command).
 */
@RunWith(RobolectricTestRunner.class)
public class KioskLauncher {
    /**
     * Controllers in start order; the last one is the foreground screen that commands and show()
     * use.
     */
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /**
     * One controller per service class, created on its first start, reused for later starts and
     * removed once the service stops itself.
     */
    private final Map<Class<?>, ServiceController<? extends Service>> services = new HashMap<>();
    private Application app;
    /**
     * Raised before each start command, so starts get ids 1, 2, 3 and so on.
     */
    private int startId;

    public static void main(String[] args) throws Exception {
        // Libraries' own stack traces (the crash reporter cannot reach its servers) go to a file.
        System.setErr(new PrintStream(new FileOutputStream("target/kiosk-stderr.log"), true));
        for (Failure failure : JUnitCore.runClasses(KioskLauncher.class).getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(0);
    }

    @Test
    public void run() throws Exception {
        app = RuntimeEnvironment.getApplication();
        LockerBackend backend = LockerBackend.start("stubs/backend/seed.json");
        File doors = new File("target/kiosk-doors.txt");
        // The copy in target is the file edited while running, so the seed stays unchanged and
        // each launch starts from it again.
        Files.copy(new File("stubs/board-doors.txt").toPath(), doors.toPath(), StandardCopyOption.REPLACE_EXISTING);
        // The SDK's Init fails without this property, as EYunSDKCoreTest shows.
        System.setProperty("board.doors", doors.getAbsolutePath());
        System.setProperty("board.serial", "SN0001");
        System.out.println("board door file (edit a door's line to shut it or put clothes in): " + doors.getAbsolutePath());
        // Gives the launcher intents for the desktop package something to resolve to; start() then
        // reports them as for another app instead of building them.
        Host.desktopApp();

        // A kiosk that has been on a while: the launcher activity does not wait for the boot.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(60));
        // Advancing the clock first means the launcher activity does not wait out its boot delay.
        start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        settle();
        show();

        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
        for (String line; (line = in.readLine()) != null; ) {
            line = line.trim();
            if (line.isEmpty()) {
                continue;
            }
            try {
                // At most three words, so TEXT may contain spaces: "type name_et a b" gives
                // ["type", "name_et", "a b"].
                act(line.split("\\s+", 3));
            } catch (RuntimeException e) {
                System.out.println("! " + e);
            }
            settle();
            show();
        }
        backend.stop();
    }

    private void act(String[] words) throws InterruptedException {
        Activity top = top();
        // KEYCODE_0 through KEYCODE_9 are consecutive, so '7' becomes KEYCODE_0 + 7, that is
        // KEYCODE_7; Enter then ends the card number.
        if (words[0].matches("\\d+")) {
            for (char c : words[0].toCharArray()) {
                key(top, KeyEvent.KEYCODE_0 + (c - '0'));
            }
            key(top, KeyEvent.KEYCODE_ENTER);
        } else if (words[0].equals("tap") && words.length == 3 && words[1].equals("box_gv")) {
            GridView grid = (GridView) find(top, words[1]);
            int position = Integer.parseInt(words[2]) - 1;
            grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
        } else if (words[0].equals("tap") && words.length == 2) {
            find(top, words[1]).performClick();
        } else if (words[0].equals("type") && words.length == 3) {
            ((EditText) find(top, words[1])).setText(words[2]);
        } else if (words[0].equals("wait") && words.length == 2) {
            // Each second first settles, then moves the main looper's clock one second ahead so
            // posts due by then run; "wait 3" does this three times.
            for (int i = Integer.parseInt(words[1]); i > 0; i--) {
                settle();
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            }
        } else {
            System.out.println("? digits | tap NAME | tap box_gv N | type NAME TEXT | wait N");
        }
    }

    private static void key(Activity activity, int code) {
        activity.onKeyDown(code, new KeyEvent(KeyEvent.ACTION_DOWN, code));
    }

    /**
     * Looks the name up as an id resource of the app, where 0 means no such id. The thrown
     * exception is caught and printed by the input loop.
     */
    private View find(Activity activity, String name) {
        int id = app.getResources().getIdentifier(name, "id", app.getPackageName());
        View view = id == 0 ? null : activity.findViewById(id);
        if (view == null) {
            throw new IllegalArgumentException("no view " + name + " on this screen");
        }
        return view;
    }

    /** Lets background work finish, and moves screens and services as Android does meanwhile. */
    private void settle() throws InterruptedException {
        // Thirty rounds of 50 ms give worker threads about 1.5 s of real time. Each round runs
        // whatever they posted to the main looper, then applies any screen changes those posts
        // caused.
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            moveScreens();
            Thread.sleep(50);
        }
    }

    private void moveScreens() {
        // Activities and services started meanwhile are built first, so a screen that finished by
        // starting another already has its successor on the stack.
        for (Intent intent; (intent = shadowOf(app).getNextStartedActivity()) != null; ) {
            start(intent);
        }
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            startService(intent);
        }
        // Walks from the top down so removing index i does not shift entries not yet visited. A
        // finishing top is paused, the new top is restarted and resumed, and only then is the old
        // one stopped, in Android's order. A finishing screen below the top is only destroyed.
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> controller = stack.get(i);
            if (controller.get().isFinishing()) {
                boolean wasTop = i == stack.size() - 1;
                stack.remove(i);
                if (wasTop) {
                    controller.pause();
                    if (!stack.isEmpty()) {
                        stack.get(stack.size() - 1).restart().resume();
                    }
                    controller.stop();
                }
                controller.destroy();
            }
        }
        // Iterates over a copy of the keys because entries are removed inside the loop.
        for (Class<?> type : new ArrayList<>(services.keySet())) {
            if (shadowOf(services.get(type).get()).isStoppedBySelf()) {
                services.remove(type).destroy();
            }
        }
    }

    /**
     * Intents naming another package or no known class are only printed. Otherwise the current top
     * is paused, the new activity is set up (created, started, resumed), and then the previous top
     * is stopped.
     */
    private void start(Intent intent) {
        Class<? extends Activity> type = ours(intent, Activity.class);
        if (type == null) {
            System.out.println("-> for another app: " + intent);
            return;
        }
        if (!stack.isEmpty()) {
            stack.get(stack.size() - 1).pause();
        }
        stack.add(Robolectric.buildActivity(type, intent).setup());
        if (stack.size() > 1) {
            stack.get(stack.size() - 2).stop();
        }
    }

    private void startService(Intent intent) {
        Class<? extends Service> type = ours(intent, Service.class);
        if (type == null) {
            System.out.println("-> for another app: " + intent);
            return;
        }
        ServiceController<? extends Service> controller = services.get(type);
        if (controller == null) {
            controller = Robolectric.buildService(type, intent).create();
            services.put(type, controller);
        }
        // Each start delivers the new intent to the existing service with flags 0 and the next
        // start id.
        controller.withIntent(intent).startCommand(0, ++startId);
    }

    private <T> Class<? extends T> ours(Intent intent, Class<T> kind) {
        ComponentName component = intent.getComponent();
        // Only explicit intents whose component is in this app's package are built here; implicit
        // intents have no component and return null.
        if (component == null || !component.getPackageName().equals(app.getPackageName())) {
            return null;
        }
        try {
            return Class.forName(component.getClassName()).asSubclass(kind);
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    /**
     * Throws IndexOutOfBoundsException when no screen is on the stack; show() checks for that
     * first.
     */
    private Activity top() {
        return stack.get(stack.size() - 1).get();
    }

    /** The foreground screen, the texts it shows, and the latest toast and spoken text. */
    private void show() {
        System.out.println("== " + (stack.isEmpty() ? "(no screen)" : top().getClass().getSimpleName()));
        if (!stack.isEmpty()) {
            List<String> texts = new ArrayList<>();
            texts(top().getWindow().getDecorView(), texts);
            Dialog dialog = ShadowDialog.getLatestDialog();
            // Only the latest dialog is shown, and only while it is showing and belongs to the
            // foreground screen, so a dialog left over from a screen below is not printed.
            if (dialog != null && dialog.isShowing() && owner(dialog) == top()) {
                texts.add("[dialog]");
                texts(dialog.getWindow().getDecorView(), texts);
            }
            System.out.println("   " + String.join(" | ", texts));
        }
        System.out.println("   toast: " + Host.lastToast() + "   spoken: " + Host.lastSpoken());
    }

    /** The screen a dialog was made for: its context, unwrapped down to the activity. */
    private static Activity owner(Dialog dialog) {
        Context context = dialog.getContext();
        // Dialogs often hold a wrapped context such as a theme wrapper, so wrappers are peeled off
        // until an activity or a plain context remains.
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context instanceof Activity ? (Activity) context : null;
    }

    private static void texts(View view, List<String> out) {
        // Depth-first in child order, so texts come out in layout order. A hidden or gone view
        // skips its whole subtree, and empty text views add nothing. An EditText is a TextView, so
        // typed text appears too.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                texts(group.getChildAt(i), out);
            }
        }
    }
}

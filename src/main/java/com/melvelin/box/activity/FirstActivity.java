/*
 * Startup screen that waits until the device has been up for at least WAIT_TIME milliseconds
 * before moving on. If that uptime has already passed, it proceeds at once; otherwise a Timer runs
 * the rest of the delay. Proceeding starts a background service by its action string if a check
 * reports it is not running, then opens AdActivity and finishes this one. onDestroy cancels a
 * pending timer so a screen closed early launches nothing later.
 */
package com.melvelin.box.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.common.Unit;
import com.melvelin.box.R;

import java.util.Timer;
import java.util.TimerTask;

public class FirstActivity extends FragmentActivity {
    /**
     * Compared with SystemClock.elapsedRealtime(), which counts milliseconds since boot, including
     * deep sleep.
     */
    private static final int WAIT_TIME = 50000;
    private Timer mTimer = null;
    private boolean isStartSystemApp = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_first);

        Log.i("AdvFirstActivity", "=== onCreate ===");
        isStartSystemApp = false;
        long pwrTime = SystemClock.elapsedRealtime();
        Log.i("AdvFirstActivity", "Power time millisecons:" + pwrTime);
        if (pwrTime >= WAIT_TIME)
            startSystemApplication();
        else {
            mTimer = new Timer();
            // The delay is the time left until uptime reaches WAIT_TIME. For example, an uptime of
            // 20000 ms schedules the task 30000 ms later.
            mTimer.schedule(new TimerTask() {

                @Override
                public void run() {
                    // This runs on the Timer's own background thread, not the main thread;
                    // cancel() afterwards removes only this task.
                    startSystemApplication();
                    cancel();
                }
            }, WAIT_TIME - pwrTime);
        }
    }

    @Override
    protected void onDestroy() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        super.onDestroy();
        Log.i("AdvFirstActivity", "=== onDestroy ===");
    }

    private void startSystemApplication() {
        Log.i("AdvFirstActivity", "=== startSystemApplication ===");
        isStartSystemApp = true;
        // The service is started with an implicit Intent built from the same action string that
        // was passed to the running check.
        if (Unit.serviceIsRunning(getApplicationContext(), "com.hhd.dmbservice.main.myservice") == false) {
            Log.i("AdvFirstActivity", "== start system service ==");
            Intent service = new Intent("com.hhd.dmbservice.main.myservice");
            startService(service);
        }
        Intent mainIntent = new Intent(this, AdActivity.class);
        this.startActivity(mainIntent);
        this.finish();
    }
}

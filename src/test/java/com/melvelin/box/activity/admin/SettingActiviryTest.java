/*
 * Opens the settings screen from the admin home. It checks the door grid, which has one cell per
 * door labelled with a two-digit number and coloured by door status. It also checks the upgrade
 * button in two rounds. With the backend's version unchanged, it reports the app as up to date.
 * After the backend's versionCode is raised to 4, it downloads the new version to full progress,
 * rejects the file, deletes it and shows a failure toast.
 */
package com.melvelin.box.activity.admin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.widget.GridView;
import android.widget.TextView;

import backend.LockerBackend;

import com.melvelin.box.Host;
import com.melvelin.box.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingActiviryTest {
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

    /** Settings opened from the admin home's setting button. */
    private SettingActiviry settings() {
        // Host.adminHome supplies the admin home; its setting button must start SettingActiviry.
        AdminIndexActivity home = Host.adminHome();
        home.findViewById(R.id.setting_btn).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(SettingActiviry.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(SettingActiviry.class, next).setup().get();
    }

    @Test
    public void doorGridShowsEachDoorNumberInItsStatusColour() {
        SettingActiviry settings = settings();
        GridView grid = settings.findViewById(R.id.box_gv);
        // Waits for six drawn cells, which needs the backend's door list to have arrived.
        Host.idleUntil("the door grid", () -> grid.getChildCount() == 6);

        // Expected colour per door in order: doors 1, 2, 3 and 5 enabled, door 4 disabled, door 6
        // broken.
        int[] colours = {R.color.box_enable, R.color.box_enable, R.color.box_enable, R.color.box_disable,
                R.color.box_enable, R.color.box_broken};
        for (int i = 0; i < 6; i++) {
            TextView cell = (TextView) grid.getChildAt(i);
            assertEquals("0" + (i + 1), cell.getText().toString());
            // The message names the failing door, e.g. "door 4" for index 3.
            assertEquals("door " + (i + 1), settings.getResources().getColor(colours[i]),
                    ((ColorDrawable) cell.getBackground()).getColor());
        }
    }

    @Test
    public void upgradeSaysLatestOrDownloadsTheNewVersionAndRefusesItUnsigned() {
        SettingActiviry settings = settings();
        // Waits until the grid's load has answered before pressing upgrade, so that load's
        // progress dialog is not taken for the upgrade's.
        Host.idleUntil("the door grid", () -> ((GridView) settings.findViewById(R.id.box_gv)).getAdapter() != null);

        settings.findViewById(R.id.upgrade_btn).performClick();
        // The screen's own "checking" ProgressDialog is an AlertDialog too: wait for one that is not.
        Host.idleUntil("the up-to-date tip", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        AlertDialog tip = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("当前为最新版本", shadowOf(tip).getMessage().toString());
        assertTrue(tip.isShowing());
        // Dismisses the tip before the second round.
        tip.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        // Raising versionCode to 4 in the backend state makes the next check offer a newer
        // version.
        backend.state().getAsJsonObject("version").addProperty("versionCode", 4);
        settings.findViewById(R.id.upgrade_btn).performClick();
        Host.idleUntil("the download's outcome", () -> "下载失败，请重试".equals(Host.lastToast()));
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertEquals("软件升级", shadowOf(progress).getTitle().toString());
        // Progress at 100 shows the whole file arrived before it was rejected, and the dialog was
        // dismissed after that.
        assertEquals(100, progress.getProgress());
        assertFalse(progress.isShowing());
        assertEquals(0, settings.getExternalCacheDir().list().length); // the refused file is deleted
    }
}

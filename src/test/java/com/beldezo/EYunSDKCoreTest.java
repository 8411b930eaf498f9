/*
 * Robolectric tests that drive EYunSDKCore against the board door file that Host sets up. They
 * check the values its locker calls return, and that a failed Init can be redone. They also check
 * that a refused card-reader permission does not stop the reader from being tried on its next
 * attach.
 */
package com.beldezo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Looper;

import com.melvelin.box.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowUsbManager;

@RunWith(RobolectricTestRunner.class)
public class EYunSDKCoreTest {

    @Before
    public void setUp() {
        // Robolectric keeps static fields between tests in one class loader, so each test first
        // clears the SDK's init flag and the cached singletons.
        Host.freshProcess();
    }

    @Test
    public void lockerCallsGiveTheValuesTheirCommentsListAndMinusOneForADoorThatDoesNotAnswer() throws Exception {
        Host.boardDoors();
        EYunSDKCore sdk = new EYunSDKCore(RuntimeEnvironment.getApplication(), null);
        // Door 1 starts closed and empty and door 2 closed with clothes; door 9 gets -1 from every
        // call.
        assertTrue(sdk.Init());
        byte empty = 1, clothes = 2, absent = 9;

        assertEquals("SN0001", sdk.GetSerialNumber());
        // In these assertions GetDoorStatus reads 1 for a closed door and 0 for an open one, while
        // GetStoreStatus reads 0 for empty and 1 for clothes.
        assertEquals(1, sdk.GetDoorStatus(empty));
        assertEquals(0, sdk.GetStoreStatus(empty));
        assertEquals(1, sdk.GetStoreStatus(clothes));
        // GetBoxStatus uses the same 0 to 3 codes as the comments in the job classes: 0 is closed
        // and empty, 2 closed with clothes.
        assertEquals(0, sdk.GetBoxStatus(empty));
        assertEquals(2, sdk.GetBoxStatus(clothes));

        // OpenDoor returns 0 on success, which then moves door 1 from box status 0 to 1 and door 2
        // from 2 to 3.
        assertEquals(0, sdk.OpenDoor(empty));
        assertEquals(0, sdk.OpenDoor(clothes));
        assertEquals(0, sdk.GetDoorStatus(empty));
        assertEquals(1, sdk.GetBoxStatus(empty));
        assertEquals(3, sdk.GetBoxStatus(clothes));

        assertEquals(-1, sdk.OpenDoor(absent));
        assertEquals(-1, sdk.GetDoorStatus(absent));
        assertEquals(-1, sdk.GetStoreStatus(absent));
        assertEquals(-1, sdk.GetBoxStatus(absent));
    }

    @Test
    public void anInitWithoutTheLockerBoardIsDoneAgainByTheNextInit() throws Exception {
        Host.boardDoors();
        // With the door-file property cleared, Init returns false; the saved value is restored
        // below.
        String doors = System.clearProperty("board.doors");
        assertFalse(new EYunSDKCore(RuntimeEnvironment.getApplication(), null).Init());

        System.setProperty("board.doors", doors);
        EYunSDKCore sdk = new EYunSDKCore(RuntimeEnvironment.getApplication(), null);
        // A fresh core succeeds here, so the earlier failure did not leave the init flag set.
        assertTrue(sdk.Init());
        assertEquals(1, sdk.GetDoorStatus((byte) 1));
    }

    @Test
    public void afterARefusedReaderPermissionTheNextAttachOfTheReaderTriesItAgain() throws Exception {
        Host.boardDoors();
        Application app = RuntimeEnvironment.getApplication();
        UsbDevice reader = new UsbDevice.Builder("/dev/bus/usb/001/002", 0x2bf2, 0x675d, 0, 0, 0, null, null, "1.0",
                new UsbConfiguration[0], null, false, false, false, false, false).build(new IUsbSerialReader.Default());
        ShadowUsbManager usb = shadowOf((UsbManager) app.getSystemService(Context.USB_SERVICE));
        // The reader is listed first without permission, so Init can only ask for it.
        usb.addOrUpdateUsbDevice(reader, false);
        new EYunSDKCore(app, null).Init();

        // A permission reply with granted false, sent on the action the SDK's receiver is expected
        // to listen for.
        app.sendBroadcast(new Intent("com.android.example.USB_PERMISSION").putExtra(UsbManager.EXTRA_DEVICE, reader)
                .putExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false));
        // Broadcasts are delivered on the main looper, so it must be idled before the next step.
        shadowOf(Looper.getMainLooper()).idle();
        // Permission is now granted and the reader is attached again, which should make the SDK
        // try to open it.
        usb.addOrUpdateUsbDevice(reader, true);
        app.sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_ATTACHED).putExtra(UsbManager.EXTRA_DEVICE, reader));
        shadowOf(Looper.getMainLooper()).idle();

        // The stand-in has no reader to open, so the attempt ends in the SDK's failure line.
        assertTrue(ShadowLog.getLogsForTag("EYunSDKCore").stream()
                .anyMatch(item -> item.msg.equals("Open ID Card Reader FAIL!")));
    }
}

package com.beldezo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.melvelin.box.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EYunSDKCoreTest {

    @Before
    public void setUp() {
        Host.freshProcess();
    }

    @Test
    public void lockerCallsGiveTheValuesTheirCommentsListAndMinusOneForADoorThatDoesNotAnswer() throws Exception {
        Host.boardDoors();
        EYunSDKCore sdk = new EYunSDKCore(RuntimeEnvironment.getApplication(), null);
        assertTrue(sdk.Init());
        byte empty = 1, clothes = 2, absent = 9;

        assertEquals("SN0001", sdk.GetSerialNumber());
        assertEquals(1, sdk.GetDoorStatus(empty));
        assertEquals(0, sdk.GetStoreStatus(empty));
        assertEquals(1, sdk.GetStoreStatus(clothes));
        assertEquals(0, sdk.GetBoxStatus(empty));
        assertEquals(2, sdk.GetBoxStatus(clothes));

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
}

// Stand-in for the Guohe USB ID-card reader library's Guohe_ID_Usblib; only the members this app calls.
package com.example.guohe_idreader;

import android.content.Context;

/**
 * Driver for a USB ID-card reader; 0 means success. No reader is ever attached in this stand-in:
 * opening fails, and every other call fails because no reader is open.
 */
public class Guohe_ID_Usblib {

    /** Returned when no reader could be opened, or a call needs an open reader. */
    public static final long ERR_NO_DEVICE = 1L;

    public Guohe_ID_Usblib() {
    }

    /** Looks for the reader; none is attached here, so this fails. */
    public long GuoHe_IDReader_Open(Context context) {
        return ERR_NO_DEVICE;
    }

    /** Would fill version with the reader's version text; leaves it untouched and fails. */
    public long GuoHe_IDReader_GetVer(byte[] version) {
        return ERR_NO_DEVICE;
    }

    /** Would read a card's ID into sn; nothing is read (sn untouched). */
    public long GuoHe_IDReader_ReadID(byte[] sn) {
        return ERR_NO_DEVICE;
    }

    /** Would sound the reader's buzzer. */
    public long GuoHe_IDReader_Beep(byte times, byte onTime, byte offTime) {
        return ERR_NO_DEVICE;
    }

    /** Would flash the reader's LED. */
    public long GuoHe_IDReader_LedLight(byte times, byte onTime, byte offTime) {
        return ERR_NO_DEVICE;
    }
}

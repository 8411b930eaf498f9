/*
 * Declares a preference store holding two Serializable values, temp and submit, each with a
 * getter, setter and delete, plus a clear of the whole store.
 */
package com.melvelin.box.cache;

import com.baoyz.treasure.Clear;
import com.baoyz.treasure.Preferences;
import com.baoyz.treasure.Remove;

import java.io.Serializable;

@Preferences
public interface DoorCloseCache {
    Serializable getTemp();

    void setTemp(Serializable temp);

    @Remove
    void deleteTemp();

    Serializable getSubmit();

    void setSubmit(Serializable submit);

    @Remove
    void deleteSubmit();

    @Clear
    void clear();
}

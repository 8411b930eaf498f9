/*
 * A door-close event that also keeps the CloseParams it was built from, so handlers can reach both
 * the door values and the original parameters.
 */
package com.melvelin.box.event;

import com.melvelin.box.machine.CloseParams;

public class CloseByUserTakeEvent extends BaseCloseEvent {

    public CloseParams params;

    public CloseByUserTakeEvent(CloseParams params, boolean isClose, boolean isEmpty) {
        // The address is read from params, so passing null params throws here.
        super(params.doorAddr, isClose, isEmpty);
        this.params = params;
    }
}

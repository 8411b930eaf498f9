/*
 * A door-close event type with the same three values as its base and no extra state.
 */
package com.melvelin.box.event;

public class CloseByAdminStoreEvent extends BaseCloseEvent {

    public CloseByAdminStoreEvent(int addr, boolean isClose, boolean isEmpty) {
        super(addr, isClose, isEmpty);
    }
}

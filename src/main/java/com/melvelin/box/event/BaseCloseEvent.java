/*
 * Base data for door-close events: the door's hardware address, whether the door closed, and
 * whether it is empty.
 */
package com.melvelin.box.event;

public abstract class BaseCloseEvent {

    public int addr;
    public boolean isClose;
    public boolean isEmpty;

    public BaseCloseEvent(int addr, boolean isClose, boolean isEmpty) {
        this.addr = addr;
        this.isClose = isClose;
        this.isEmpty = isEmpty;
    }
}

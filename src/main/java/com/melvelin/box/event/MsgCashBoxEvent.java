/*
 * Event object carrying one boolean switch value, set once in the constructor.
 */
package com.melvelin.box.event;

/**
 * 发送投币器状态开关
 */
public class MsgCashBoxEvent {

    public boolean enable;

    public MsgCashBoxEvent(boolean mEnable) {
        enable = mEnable;
    }
}

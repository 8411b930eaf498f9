/*
 * Event object carrying a single integer amount, set once in the constructor.
 */
package com.melvelin.box.event;

/**
 * 充值消息
 */
public class MsgRechargeEvent {

    public int amount;

    public MsgRechargeEvent(int mAmount) {
        amount = mAmount;
    }
}

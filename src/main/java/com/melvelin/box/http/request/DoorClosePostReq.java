/*
 * Reports a single door close: the door's hardware address and how the item was stored.
 */
package com.melvelin.box.http.request;

import com.google.gson.annotations.Expose;
import com.melvelin.box.common.base.BaseRequest;

public class DoorClosePostReq extends BaseRequest {

    @Expose
    public int doorAddr;

    @Expose
    public int optType;//存物方式：0-RFID，1-二维码，2-投币，3-密码

    public DoorClosePostReq(int doorAddr, int optType) {
        this.doorAddr = doorAddr;
        this.optType = optType;
        cmd = "DoorClosePost";
    }
}

/*
 * One door as reported by the server: its status, device, number and hardware address.
 */
package com.melvelin.box.http.bean;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class DoorInfo implements Serializable {

    @Expose
    public int status; //箱门状态 1:空门，2:关门，3:不可用
    @Expose
    public String deviceName; //当前设备IP或COMX
    @Expose
    public int doorNo; //箱门编号
    @Expose
    public int doorAddr; //箱门硬件地址

    /**
     * Returns a string padded to two digits: 7 gives "07", 12 gives "12".
     */
    public String getDoorNo() {
        // 两位编号，不足补0
        return doorNo < 10 ? "0" + doorNo : "" + doorNo;
    }
}

/*
 * Status of one cabinet door keyed by its hardware address, sent in door status reports.
 */
package com.melvelin.box.http.bean;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class DoorResetInfo implements Serializable{

    @Expose
    public int status ;//  存衣柜状态
    @Expose
    public int addr; // 	硬件地址

}

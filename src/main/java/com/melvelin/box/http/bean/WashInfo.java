/*
 * Result of one door operation: its description, device, door number and a completion status where
 * 0 means finished.
 */
package com.melvelin.box.http.bean;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class WashInfo implements Serializable {

    @Expose
    public String remark; //操作/错误 描述
    @Expose
    public String deviceName; //=当前设备IP或COMX
    @Expose
    public int doorNo; // =	操作箱门编号
    @Expose
    public int status; // = 是否完成 0:成功并完成,1:不完整

}

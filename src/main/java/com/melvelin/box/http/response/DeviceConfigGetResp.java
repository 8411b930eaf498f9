/*
 * Device settings response: data gives the door count, the daily report time as text and whether
 * door status reporting is on. A missing number parses as 0 and a missing flag as false.
 */
package com.melvelin.box.http.response;

import com.google.gson.annotations.Expose;
import com.melvelin.box.common.base.BaseResponse;

import java.io.Serializable;

/**
 * 后台设置返回
 */
public class DeviceConfigGetResp extends BaseResponse {

    @Expose
    public Data data;

    public static class Data implements Serializable {
        @Expose
        public int doorsCount; //柜门数量
        @Expose
        public String reportTime; //每天上报时间 HH:mm:ss
        @Expose
        public boolean reportEnabled; //是否上报柜门状态
    }
}

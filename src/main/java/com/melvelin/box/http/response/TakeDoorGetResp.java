/*
 * Pickup door response: data names the door holding the items and the amount to pay, which is kept
 * as text rather than a number.
 */
package com.melvelin.box.http.response;

import com.google.gson.annotations.Expose;
import com.melvelin.box.common.base.BaseResponse;
import com.melvelin.box.http.bean.DoorInfo;

import java.io.Serializable;

/**
 * 取件柜门返回
 */
public class TakeDoorGetResp extends BaseResponse {

    @Expose
    public Data data;

    public static class Data implements Serializable {
        @Expose
        public DoorInfo doorInfo; //衣物所在柜门
        @Expose
        public String payMoney; //需支付金额
    }
}

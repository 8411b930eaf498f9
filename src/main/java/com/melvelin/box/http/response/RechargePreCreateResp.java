/*
 * Recharge pre-create response whose data holds the payment QR code address, null when the server
 * omits it.
 */
package com.melvelin.box.http.response;

import com.google.gson.annotations.Expose;
import com.melvelin.box.common.base.BaseResponse;

import java.io.Serializable;

/**
 * 充值预创建返回
 */
public class RechargePreCreateResp extends BaseResponse {

    @Expose
    public Data data;

    public static class Data implements Serializable {
        @Expose
        public String qrUrl; //支付二维码地址
    }
}

/*
 * Card login response: besides the token and device code, data holds the card type, and isDevReg
 * compares respCode against the not-registered code.
 */
package com.melvelin.box.http.response;

import com.google.gson.annotations.Expose;
import com.melvelin.box.common.base.BaseResponse;
import com.melvelin.box.common.cons.Constants;
import com.melvelin.box.common.cons.ServiceCons;

import java.io.Serializable;

/**
 * 刷卡授权返回
 */
public class CardAuthPostResp extends BaseResponse {

    @Expose
    public Data data;

    // 设备未注册，需要去注册
    public boolean isDevReg() {
        return respCode == ServiceCons.RESPONSE_CODE.CODE_DEVICE_NOT_REG;
    }

    public static class Data implements Serializable {
        @Expose
        public String accessToken; //用户令牌
        @Expose
        public String deviceCode; //设备编号
        @Expose
        public int cardType; //卡类别 1:洗衣 2:VIP 3:管理员

        // 不是管理员卡即为普通用户
        public boolean isUser() {
            // Any type other than the admin type counts as a user, including 0 when cardType is
            // missing from the JSON.
            return cardType != Constants.Params.CARD_TYPE_ADMIN;
        }
    }
}

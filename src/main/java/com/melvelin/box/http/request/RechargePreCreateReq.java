package com.melvelin.box.http.request;

import com.google.gson.annotations.Expose;
import com.melvelin.box.common.base.BaseRequest;

/**
 * 充值请求
 */
public class RechargePreCreateReq extends BaseRequest {

    //1	int	payType	充值方式 0: 账户余额 1: 支付宝 2: 微信 3: 投币 4:误操作返还余额 5: 误操作返还
    @Expose
    public int payType;
    //2	int	payValue	充值面值
    @Expose
    public int payValue;

    /**
     * Neither value is checked; payType should be one of the codes 0 to 5 above.
     */
    public RechargePreCreateReq(int mPayType, int mPayValue) {
        payType = mPayType;
        payValue = mPayValue;
        cmd = "RechargePreCreate";
    }
}

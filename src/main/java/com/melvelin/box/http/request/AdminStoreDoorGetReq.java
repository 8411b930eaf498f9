package com.melvelin.box.http.request;

import com.google.gson.annotations.Expose;
import com.melvelin.box.common.base.BaseRequest;

/**
 * 请求管理员存物
 */
public class AdminStoreDoorGetReq extends BaseRequest {

  /*  1	String	需选举管理员账号的卡号	*	必填
    2	int	箱门类型	*	必填 0:智能箱， 1:衣柜
    3	int	禁用的*箱门*硬 件地址	选填 */

    @Expose
    public String cardNo;
    @Expose
    public int doorType;
    /**
     * As a primitive int, failDoorAddr cannot be null, so an unset value is 0.
     */
    @Expose
    public int failDoorAddr;

    public AdminStoreDoorGetReq(String mCardNo, int mDoorType, int mFailDoorAddr) {
        cardNo = mCardNo;
        doorType = mDoorType;
        failDoorAddr = mFailDoorAddr;
        // cmd names the server operation for this body.
        cmd = "AdminStoreDoorGet";
    }
}

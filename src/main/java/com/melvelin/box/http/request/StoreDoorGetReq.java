package com.melvelin.box.http.request;

import com.google.gson.annotations.Expose;
import com.melvelin.box.common.base.BaseRequest;

/**
 * 获得存物单元请求
 */
public class StoreDoorGetReq extends BaseRequest {

    /*  int	箱门类型	*	必填 0:智能箱， 1:衣柜
        int	禁用的*箱门*硬 件地址	选填 */

    @Expose
    public int doorType;
    /**
     * As a primitive int, failDoorAddr cannot be null, so an unset value is 0 even though the
     * field is optional.
     */
    @Expose
    public int failDoorAddr;

    public StoreDoorGetReq(int doorType, int failDoorAddr) {
        this.doorType = doorType;
        this.failDoorAddr = failDoorAddr;
        cmd = "StoreDoorGet";
    }
}

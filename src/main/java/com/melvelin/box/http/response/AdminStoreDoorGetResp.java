/*
 * Response to an admin store request whose data is the single door the server picked.
 */
package com.melvelin.box.http.response;

import com.google.gson.annotations.Expose;
import com.melvelin.box.common.base.BaseResponse;
import com.melvelin.box.http.bean.DoorInfo;

/**
 * 管理员存物返回的柜门（柜门不够时为可用的空柜）
 */
public class AdminStoreDoorGetResp extends BaseResponse {

    @Expose
    public DoorInfo data;
}

/*
 * Carries a list of CloseParams entries so that several door closes can be reported in one call.
 */
package com.melvelin.box.http.request;

import com.google.gson.annotations.Expose;
import com.melvelin.box.common.base.BaseRequest;
import com.melvelin.box.machine.CloseParams;

import java.util.List;

/**
 * 存物成功后 批量提交到服务器
 */
public class DoorCloseBatchPostReq extends BaseRequest {
    @Expose
    public List<CloseParams> dataList;

    public DoorCloseBatchPostReq(List<CloseParams> list) {
        // Keeps the caller's list by reference, so changes to it before sending appear in the
        // request.
        dataList = list;
        cmd = "DoorCloseBatchPost";
    }
}

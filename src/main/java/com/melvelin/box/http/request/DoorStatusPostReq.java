/*
 * Reports the status of many doors in one request, one DoorResetInfo per hardware address.
 */
package com.melvelin.box.http.request;

import com.google.gson.annotations.Expose;
import com.melvelin.box.common.base.BaseRequest;
import com.melvelin.box.http.bean.DoorResetInfo;

import java.util.List;

/**
 * 门状态提交
 */
public class DoorStatusPostReq extends BaseRequest {

    @Expose
    public List<DoorResetInfo> doors;

    public DoorStatusPostReq(List<DoorResetInfo> list) {
        // The caller's list is kept by reference, not copied.
        doors = list;
        cmd = "DoorStatusPost";
    }
}

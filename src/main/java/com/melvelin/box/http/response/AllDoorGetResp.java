/*
 * Response listing every door: data wraps doorList, and either one can be null when the server
 * leaves it out, so check both before use.
 */
package com.melvelin.box.http.response;

import com.google.gson.annotations.Expose;
import com.melvelin.box.common.base.BaseResponse;
import com.melvelin.box.http.bean.DoorInfo;

import java.io.Serializable;
import java.util.List;

/**
 * 所有柜门列表返回
 */
public class AllDoorGetResp extends BaseResponse {

    @Expose
    public Data data;

    public static class Data implements Serializable {
        @Expose
        public List<DoorInfo> doorList;
    }
}

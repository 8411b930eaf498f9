/*
 * Response to a batch door-close upload; dataList brings back CloseParams records parsed through
 * their exposed fields only, so their local time field stays null.
 */
package com.melvelin.box.http.response;

import com.google.gson.annotations.Expose;
import com.melvelin.box.common.base.BaseResponse;
import com.melvelin.box.machine.CloseParams;

import java.io.Serializable;
import java.util.List;

/**
 * 批量关门提交返回
 */
public class DoorCloseBatchPostResp extends BaseResponse {

    @Expose
    public Data data;

    public static class Data implements Serializable {
        // 服务器未处理的关门记录，下次再提交
        @Expose
        public List<CloseParams> dataList;
    }
}

/*
 * Admin home response: data carries the admin's id, name and card number, with a missing adminId
 * parsed as 0 and missing strings left null.
 */
package com.melvelin.box.http.response;

import com.google.gson.annotations.Expose;
import com.melvelin.box.common.base.BaseResponse;

import java.io.Serializable;

/**
 * 管理页返回
 */
public class AdminHomeResp extends BaseResponse {

    @Expose
    public Data data;

    public static class Data implements Serializable {
        @Expose
        public int adminId; //管理员ID
        @Expose
        public String adminName; //管理员名称
        @Expose
        public String cardNo; //管理员卡号
    }
}

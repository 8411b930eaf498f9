/*
 * Pickup home response with two objects in data, the user's details and the wash state, and Gson
 * leaves either one null if the server sends none.
 */
package com.melvelin.box.http.response;

import com.google.gson.annotations.Expose;
import com.melvelin.box.common.base.BaseResponse;
import com.melvelin.box.http.bean.UserInfo;
import com.melvelin.box.http.bean.WashInfo;

import java.io.Serializable;

/**
 * 取物首页返回
 */
public class TakeDeviceHomeResp extends BaseResponse {

    @Expose
    public Data data;

    public static class Data implements Serializable {
        @Expose
        public UserInfo userInfo; //用户信息
        @Expose
        public WashInfo washInfo; //洗衣状态
    }
}

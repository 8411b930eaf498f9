/*
 * Password login response whose data carries the access token and device code, each null when the
 * JSON lacks it.
 */
package com.melvelin.box.http.response;

import com.google.gson.annotations.Expose;
import com.melvelin.box.common.base.BaseResponse;

import java.io.Serializable;

/**
 * 账号密码授权返回
 */
public class AuthResp extends BaseResponse {

    @Expose
    public Data data;

    public static class Data implements Serializable {
        @Expose
        public String accessToken; //用户令牌
        @Expose
        public String deviceCode; //设备编号
    }
}

/*
 * Ad response parsed with the expose-only Gson rules; data keeps separate lists for the large and
 * small screens, and each list stays null when the JSON lacks it.
 */
package com.melvelin.box.http.response;

import com.google.gson.annotations.Expose;
import com.melvelin.box.common.base.BaseResponse;
import com.melvelin.box.http.bean.AdInfo;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 广告获取返回
 */
public class AdGetResp extends BaseResponse {

    @Expose
    public Data data;

    public static class Data implements Serializable {
        @Expose
        public ArrayList<AdInfo> bigAdList; //大屏广告
        @Expose
        public ArrayList<AdInfo> smallAdList; //小屏广告
    }
}

/*
 * Latest-version response; data gives the newest version code, 0 when absent, and the download
 * address of the install package.
 */
package com.melvelin.box.http.response;

import com.google.gson.annotations.Expose;
import com.melvelin.box.common.base.BaseResponse;

import java.io.Serializable;

/**
 * 最新版本返回
 */
public class VersionGetResp extends BaseResponse {

    @Expose
    public Data data;

    public static class Data implements Serializable {
        @Expose
        public int versionCode; //最新版本号
        @Expose
        public String downloadUrl; //安装包下载地址
    }
}

/*
 * Request for any command that needs no extra fields; the caller passes the command name.
 */
package com.melvelin.box.http.request;

import com.melvelin.box.common.base.BaseRequest;

/**
 * 通用请求
 */
public class CommonReq extends BaseRequest {

    public CommonReq(String cmdStr) {
        cmd = cmdStr;
    }
}

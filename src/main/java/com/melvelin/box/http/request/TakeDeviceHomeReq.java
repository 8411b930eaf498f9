/*
 * Request with no fields beyond its command name.
 */
package com.melvelin.box.http.request;

import com.melvelin.box.common.base.BaseRequest;

/**
 * 取物首页请求
 */
public class TakeDeviceHomeReq extends BaseRequest {

    public TakeDeviceHomeReq() {
        cmd = "TakeDeviceHome";
    }
}

/*
 * Request with no fields beyond its command name.
 */
package com.melvelin.box.http.request;

import com.melvelin.box.common.base.BaseRequest;

/**
 * 请求管理员取物
 */
public class AdminTakeDoorGetReq extends BaseRequest {

    public AdminTakeDoorGetReq() {
        cmd = "AdminTakeDoorGet";
    }
}

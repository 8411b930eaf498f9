/*
 * Base of JSON requests: toJson writes only the @Expose fields, such as cmd and deviceId. deviceId
 * is read from ESDKManager each time a request is built.
 */
package com.melvelin.box.common.base;

import com.ObdeRex.base.util.JsonUtils;
import com.google.gson.annotations.Expose;
import com.melvelin.box.utils.ESDKManager;

import java.io.Serializable;

/**
 * 統一請求的json對象
 */
public class BaseRequest implements Serializable {

    // 接口名，子类在构造方法里设置
    @Expose
    public String cmd;

    // 设备序列号，服务器据此识别是哪台柜子
    @Expose
    public String deviceId = ESDKManager.build().getDeviceId();

    public String toJson() {

        return JsonUtils.toJson(this);
    }

}

/*
 * Device registration request, carrying the device code given to the constructor.
 */
package com.melvelin.box.http.request;

import com.google.gson.annotations.Expose;
import com.melvelin.box.common.base.BaseRequest;

public class DeviceRegPostReq extends BaseRequest {

    @Expose
    public String deviceCode;

    public DeviceRegPostReq(String mDeviceCode) {
        deviceCode = mDeviceCode;
        cmd = "DeviceRegPost";
    }
}

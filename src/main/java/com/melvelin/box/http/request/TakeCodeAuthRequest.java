/*
 * Pickup-code authentication request; code must be assigned after construction.
 */
package com.melvelin.box.http.request;

import com.google.gson.annotations.Expose;
import com.melvelin.box.common.base.BaseRequest;

public class TakeCodeAuthRequest extends BaseRequest{
    @Expose
    public String code;

    public TakeCodeAuthRequest(){
        cmd = "TakeCodeAuth";
    }
}

/*
 * Login request; account and password are not set by the constructor and must be assigned before
 * sending.
 */
package com.melvelin.box.http.request;

import com.google.gson.annotations.Expose;
import com.melvelin.box.common.base.BaseRequest;

public class AuthRequest  extends BaseRequest{
    @Expose
    public String account;

    @Expose
    public String password;

    public AuthRequest(){
        cmd = "UAAuth";
    }
}

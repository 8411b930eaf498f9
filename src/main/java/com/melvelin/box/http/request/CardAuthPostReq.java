/*
 * Request that authenticates by card number, which the constructor sets together with the command
 * name.
 */
package com.melvelin.box.http.request;

import com.google.gson.annotations.Expose;
import com.melvelin.box.common.base.BaseRequest;

public class CardAuthPostReq extends BaseRequest {
    @Expose
    public String cardNo;

    public CardAuthPostReq(String mCardNo){
        cardNo = mCardNo;
        cmd = "CardAuthPost";
    }
}

/*
 * Holds the fields common to every JSON reply (code, description, server time), checks for success
 * and for system errors above 10000, and serialises the object back with JsonUtils.
 */
package com.melvelin.box.common.base;

import android.util.Log;

import com.ObdeRex.base.util.JsonUtils;
import com.google.gson.annotations.Expose;
import com.melvelin.box.MelvelinApplication;
import com.melvelin.box.cache.CacheManager;
import com.melvelin.box.common.cons.ServiceCons;

import java.io.Serializable;

/**
 * 統一返回的json對象
 *
 *
 */
public class BaseResponse implements Serializable {

    @Expose
    public int respCode;
    @Expose
    public String respDesc;
    @Expose
    public String serviceTime;


    public boolean isSuccess() {
        Log.e("请求是否成功", "请求成功！！！");
        // Each call also caches serviceTime as the server date, so isSuccess has a side effect
        // beyond the check.
        CacheManager.getAppCache(MelvelinApplication.getInstance()).setServerDate(serviceTime);
        return respCode == ServiceCons.RESPONSE_CODE.CODE_SUCCESS;
    }


    public boolean isSysError() {
        return respCode > 10000;
    }

    public String toJson() {

        return JsonUtils.toJson(this);
    }

}

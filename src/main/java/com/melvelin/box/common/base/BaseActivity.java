/*
 * Base screen for pages that load data over Volley and receive typed replies. On creation it runs
 * the subclass's init and then initData, and on resume it runs initData again when isReload is set
 * and clearData agrees. Replies are checked against BaseResponse codes before respSuccess, and
 * failures dismiss the progress dialog and show a toast by error type before respError. Screens
 * that call registerEvent get ExitEvent on the main thread, and onDestroy unregisters them.
 */
package com.melvelin.box.common.base;

import android.os.Bundle;

import com.ObdeRex.base.activity.ZActivity;
import com.ObdeRex.base.util.ZL;
import com.ObdeRex.base.widget.ZT;
import com.android.volley.Response;
import com.android.volley.error.AuthFailureError;
import com.android.volley.error.NetworkError;
import com.android.volley.error.NoConnectionError;
import com.android.volley.error.ParseError;
import com.android.volley.error.ServerError;
import com.android.volley.error.TimeoutError;
import com.android.volley.error.VolleyError;
import com.melvelin.box.activity.AlertActivity;
import com.melvelin.box.event.ExitEvent;
import com.melvelin.box.http.ClientError;
import com.melvelin.box.http.VolleyUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseActivity<T> extends ZActivity implements VolleyUtil.SuccessListener<T>, Response.ErrorListener {

    /**
     * Set true to reload on the next onResume; it is reset to false only after clearData returns
     * true and initData has run.
     */
    public boolean isReload = false;
    /**
     * Decides whether an ExitEvent finishes this screen; true by default, so every registered
     * screen closes unless a subclass clears it.
     */
    public boolean isCloseCurrent = true;

    /**
     * init runs before initData so data loading can use views and fields that init set up.
     */
    @Override
    protected void onZCreate(Bundle savedInstanceState) {
        //初始化  通过子类来实现
        this.init(savedInstanceState);
        //加载数据
        this.initData();
    }

    /**
     * 在此方法中清除数据
     * 返回true表示刷新数据
     */
    protected boolean clearData() {

        // With this default of false, a subclass that sets isReload without overriding clearData
        // makes onResume throw.
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isReload) {
            if (clearData()) {
                this.initData();
                isReload = false;
            } else {
                throw new RuntimeException("clearData方法未重写");
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The isRegistered check in unRegisterEvent lets this run for screens that never called
        // registerEvent.
        unRegisterEvent();
    }

    public void registerEvent() {
        EventBus.getDefault().register(this);
    }

    public void unRegisterEvent() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    // 初始化
    protected abstract void init(Bundle savedInstanceState);

    // 加载数据
    protected abstract void initData();

    @Override
    public void onSuccessResponse(T response, int requestID) {
        if (null != response) {
            // The cast assumes T is BaseResponse or a subclass; any other reply type throws
            // ClassCastException here.
            BaseResponse mBaseResponse = (BaseResponse) response;
            // Same threshold as BaseResponse.isSysError: respCode 10003 shows respDesc as a toast,
            // while 0 or 8 does not, and respSuccess runs in both cases.
            if (mBaseResponse.respCode > 10000) {
                ZT.ss(mBaseResponse.respDesc);
            }
            respSuccess(response, requestID);
        } else {
            // A null reply is only logged: respSuccess is not called, and the progress dialog is
            // left as it is.
            ZL.e("接口解析异常");
        }
    }


    @Override
    public void onErrorResponse(VolleyError error) {

        // Dismissed first, so no failure path leaves the dialog showing.
        dismissProgressDialog();
        // In Volley, NoConnectionError extends NetworkError, so it must be tested first to get its
        // own message; error types not listed get no toast but still reach respError.
        if (error instanceof NoConnectionError) {
            ZT.ss("无网络连接");
        } else if (error instanceof NetworkError) {
            ZT.ss("网络连接出错,请检查网络");
        } else if (error instanceof ClientError) {
            ZT.ss("自定义");
        } else if (error instanceof ServerError) {
            ZT.ss("服务端连接失败");
        } else if (error instanceof AuthFailureError) {
            ZT.ss("认证失败");
        } else if (error instanceof ParseError) {
            ZT.ss("返回内容解析失败");
        } else if (error instanceof TimeoutError) {
            ZT.ss("网络连接超时");
        }
        respError(error);
    }


    protected abstract void respSuccess(Object response, int requestID);

    protected abstract void respError(VolleyError error);


    /**
     * Delivered on the main thread, so finish() runs on the UI thread; it only arrives after
     * registerEvent.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ExitEvent event) {
        if (isCloseCurrent)
            finish();
    }


    /**
     * 进入告警选择页面
     * 传入参数依次为备注，是否关闭当前页面，是否关闭全部页面
     */
    protected void readyGoAlert(String remark, boolean isCloseCurrent, boolean isCloseAll) {
        // The Bundle carries only remark and isCloseAll; the isCloseCurrent parameter hides the
        // field and only chooses between readyGoThenKill and readyGo.
        Bundle mBundle = new Bundle();
        mBundle.putString("remark", remark);
        mBundle.putBoolean("isCloseAll", isCloseAll);

        if (isCloseCurrent)
            readyGoThenKill(AlertActivity.class, mBundle);
        else
            readyGo(AlertActivity.class, mBundle);
    }
}

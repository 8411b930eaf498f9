/*
 * A process-wide helper that sends every server call as an encoded POST through one lazily created
 * Volley queue. startRequest hands the parameter string to doPost, which encodes it and builds a
 * MyGsonRequest. doPost then sets a fixed retry policy and queues the request under a tag derived
 * from its request id. The static context, replaced on each getInstance call, is used only by
 * readyGo to start activities.
 */
package com.melvelin.box.http;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.ObdeRex.base.util.ZL;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.Volley;
import com.melvelin.box.MelvelinApplication;
import com.melvelin.box.common.cons.Constants;
import com.melvelin.box.utils.DeEnCodeUtil;

/**
 * Http访问框架
 */
public class VolleyUtil<T>{
    private static Context mContext;
   /**
    * 默认的超时10秒时间
    */
   private int DEFAULT_TIMEOUT_MS = 10000;
   /**
    * 最多重试3次
    */
   private int DEFAULT_MAX_RETRIES = 3;
   private RequestQueue mRequestQueue;
    private static VolleyUtil instance;
    private VolleyUtil(){}

    /**
     * Each call overwrites the shared context with the caller's, so readyGo uses whichever context
     * asked last.
     */
    public static VolleyUtil getInstance(Context c){
        if(instance==null){
            instance=new VolleyUtil();
        }
        mContext=c;
        return instance;
    }

    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            // Built on the application object rather than the passed context, so the queue
            // outlives any single activity.
            mRequestQueue = Volley.newRequestQueue(MelvelinApplication.get());
        }
        return mRequestQueue;
    }
    public <T> void addToRequestQueue(Request<T> req) {
        // Requests queued this way all share one tag and can be cancelled together.
        addToRequestQueue(req, "request_Tag");
    }
    public <T> void addToRequestQueue(Request<T> req, String tag) {
        req.setTag(tag);
        getRequestQueue().add(req);
    }
    public void cancelPendingRequests(Object tag) {
        if (mRequestQueue != null) {
            mRequestQueue.cancelAll(tag);
        }
    }
    // 声明请求返回的监听器
    public interface SuccessListener<T> {
        void onSuccessResponse(T response, int rId);
    }

	/**
	 * Param is the plain JSON string; doPost encodes it before sending.
	 */
	public void startRequest(int rid,String param,Class<T> clazz,SuccessListener<T> listener, Response.ErrorListener errorListener){
        doPost(rid,param,clazz,listener,errorListener,null);
    }

    public void startRequest(int rid,String param,Class<T> clazz,SuccessListener<T> listener, Response.ErrorListener errorListener,Bundle bundle){
        doPost(rid,param,clazz,listener,errorListener,bundle);
    }

    /**
     * 执行POST请求
     * @param rid
     * @param params
     * @param c
     */
    private void doPost(int rid,String params,Class<T> c,SuccessListener<T> listener,Response.ErrorListener errorListener
    ,final Bundle bundle){
        // Logs the parameters before DeEnCodeUtil transforms them, in debug mode only: they carry
        // card numbers, accounts and password hashes.
        if (MelvelinApplication.get().getIsOpenDebugMode()) {
            ZL.json(params);
        }

        // The URL does not depend on the request, so every call goes to the same endpoint.
        String url = Constants.Link.getUrl();

        MyGsonRequest<T> myReq = new MyGsonRequest<T>(rid,
                url,
                c,
                DeEnCodeUtil.encodeRequest(params),
                listener,
                errorListener);
        // 10 s timeout and up to 3 retries; with a backoff multiplier of 1, Volley doubles the
        // timeout on each retry: 10 s, 20 s, 40 s, 80 s.
        myReq.setRetryPolicy(new DefaultRetryPolicy(DEFAULT_TIMEOUT_MS, DEFAULT_MAX_RETRIES, 1f));
        // Request id 5 is tagged "rid5", so cancelPendingRequests("rid5") cancels every queued
        // request with that id.
        addToRequestQueue(myReq, "rid" + rid);
    }

    /**
     * 普通的跳转
     *
     * @param clz
     * @param bundle
     */
    protected void readyGo(Class<?> clz, Bundle bundle) {
        // Uses the context from the latest getInstance call; a non-activity context there would
        // need a new-task flag to start an activity.
        Intent intent = new Intent(mContext, clz);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        mContext.startActivity(intent);
    }

}

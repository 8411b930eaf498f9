/*
 * Polls every door on each start, the same way `DoorStatusResetService` does, but uses
 * `getStoreStatus`. It has no cached flag check and sets no alarm. Each reply adds an entry and
 * asks for the next address. Once `counts` reaches the cached door count, the list is posted if
 * reporting is enabled, and the service stops either way.
 */
package com.melvelin.box.service;

import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;

import com.ObdeRex.base.service.ZService;
import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.melvelin.box.MelvelinApplication;
import com.melvelin.box.cache.CacheManager;
import com.melvelin.box.common.cons.ServiceCons;
import com.melvelin.box.http.VolleyUtil;
import com.melvelin.box.http.bean.DoorResetInfo;
import com.melvelin.box.http.request.DoorStatusPostReq;
import com.melvelin.box.http.response.TakeDoorGetResp;
import com.melvelin.box.machine.task.DoorTask;

import java.util.ArrayList;
import java.util.List;

public class DoorStatusResetServiceTwo<T> extends ZService implements DoorTask.DoorListener, VolleyUtil.SuccessListener<T>, Response.ErrorListener {
    private int counts;
    /**
     * Only the first request uses this value; each later address comes from `counts + 1` in
     * `onDoorStatus`.
     */
    private int index = 1;  // 从1开始
    private int maxDoorAddr;
    private List<DoorResetInfo> doors = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @SuppressWarnings("Override")
    @Override
    public void onStart(Intent intent, int startId) {
        Log.e("log","柜门重置服务启动");
        // Polling starts on every start, and nothing in this class schedules another run.
        getDoorStatus();
    }

    private void getDoorStatus() {
        maxDoorAddr = CacheManager.getAppCache(MelvelinApplication.getInstance()).getDoorsCount();   //最大柜门
        Log.e("maxDoorAddr",maxDoorAddr+"");
        DoorTask doorTask = new DoorTask(this);
        // Asks for store status rather than door status. The result still comes back through
        // `onDoorStatus`.
        doorTask.getStoreStatus(index);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e("log","柜门重置服务被销毁");
    }

    @Override
    public void onDoorOpen(int address, boolean success) {

    }

    @Override
    public void onDoorStatus(int address, boolean success, boolean isEmpty) {
        String adds = address + "-" + success + "-" + isEmpty;
        DoorResetInfo door = new DoorResetInfo();
        door.addr = address;
        door.status = isEmpty ? 0 : 1;
        doors.add(door);
        Log.e("adds",adds);
        counts += 1;
        Log.e("counts",counts+"");
        Log.e("是否有物",!isEmpty?"无":"有");
        Log.e("getReportEnabled", CacheManager.getAppCache(MelvelinApplication.getInstance()).getReportEnabled() + "");

        // The equality check comes first, so after the last door answers no further request is
        // sent. With three doors, replies 1 and 2 ask for doors 2 and 3, and reply 3 leads to the
        // post and to `stopSelf`.
        if (counts == maxDoorAddr){
            if (CacheManager.getAppCache(MelvelinApplication.getInstance()).getReportEnabled()){
                http4DoorStatusPost(doors);
                Log.e("list.size", doors.size() + "");
            }
            // Stops once all doors have answered, even when reporting is disabled and nothing is
            // posted.
            stopSelf();
        }else if (counts < maxDoorAddr){
            new DoorTask(this).getStoreStatus(counts + 1);
        }
    }

    /**
     * 定时上报柜门状态数据接口
     *
     * @param list doors list
     */
    public void http4DoorStatusPost(List<DoorResetInfo> list) {
        // Sends the collected list as a JSON request through `VolleyUtil`. This service handles
        // both the success and the error callback, and the response is parsed as
        // `TakeDoorGetResp`.
        Log.e("请求定时上报柜门状态数据接口", "http4DoorStatusPost");
        DoorStatusPostReq doorStatusPostReq = new DoorStatusPostReq(list);
        VolleyUtil.getInstance(DoorStatusResetServiceTwo.this).startRequest(ServiceCons.REQUEST_ID.DOOR_STATUS_POST, doorStatusPostReq.toJson(), TakeDoorGetResp.class, this, this);
    }

    @Override
    public void onSuccessResponse(T response, int requestID) {
        Log.e("请求定时上报柜门状态数据接口", "true");
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        Log.e("请求定时上报柜门状态数据接口", "false");
    }
}

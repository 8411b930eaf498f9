/*
 * Keeps a cabinet's door states reported to a server on a repeating alarm. Each start first reads
 * a flag from the app cache. When the flag is set, it asks `DoorTask` for the status of door 1.
 * Each reply to `onDoorStatus` adds one entry to `doors` and then asks for the next door, until
 * every door has answered; the list is then posted and the service stops. Every start also calls
 * `startAlarm`, which sets a wake-up alarm to start this service again. On the first run, while
 * the flag is still false, `startAlarm` works out the alarm interval from two cached time strings
 * and then sets the flag.
 */
package com.melvelin.box.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;

import com.ObdeRex.base.service.ZService;
import com.ObdeRex.base.util.StringUtils;
import com.ObdeRex.base.util.ZDate;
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
import java.util.Calendar;
import java.util.List;

/***
 * 重置柜门状态
 *
 */

public class DoorStatusResetService<T> extends ZService implements DoorTask.DoorListener, VolleyUtil.SuccessListener<T>, Response.ErrorListener {

    /**
     * Number of status replies received so far. It is also used to pick the next door address, as
     * `counts + 1`.
     */
    private int counts;
    private int index = 1;  // 从1开始
    /**
     * Number of doors, read from the cache before each polling run; polling ends when `counts`
     * reaches it.
     */
    private int maxDoorAddr;
    /**
     * Holds one entry per reply, in the order the replies arrive, and is posted in a single
     * request once `counts` reaches `maxDoorAddr`.
     */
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
        Log.e("log", "柜门重置服务启动");
        // The flag stays false until `startAlarm` has worked out an interval once, so the first
        // start only schedules the alarm and does not poll any doors.
        boolean isService = CacheManager.getAppCache(MelvelinApplication.getInstance()).getIsSuccessService();
        if (isService) {
            getDoorStatus();
        }
        // The alarm is set again on every start, so each time it fires it calls `onStart`, which
        // sets the next alarm.
        startAlarm(MelvelinApplication.getInstance());
    }

    private void getDoorStatus() {
        maxDoorAddr = CacheManager.getAppCache(MelvelinApplication.getInstance()).getDoorsCount();   //最大柜门
        Log.e("maxDoorAddr", maxDoorAddr + "");
        // `DoorTask` passes its answer back through `onDoorStatus`, and that callback keeps the
        // chain of requests going.
        DoorTask doorTask = new DoorTask(this);
        doorTask.getDoorStatus(index);
    }

    /**
     * 开启闹钟
     *
     * @param ctx
     */
    private void startAlarm(Context ctx) {
        // The alarm time is this moment plus the cached number of seconds, added further down.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        boolean isService = CacheManager.getAppCache(MelvelinApplication.getInstance()).getIsSuccessService();
        Log.e("==isService==", isService + "");

        // This block runs only until the flag is set. Once the flag is set, later starts reuse the
        // stored interval instead of working it out again.
        if (!isService) {
            Log.e("==updatetime==", "第一次算更新时间");
            String serverDate = CacheManager.getAppCache(MelvelinApplication.getInstance()).getServerDate();   //保存的服务器时间
            if (StringUtils.isEmpty(serverDate)) {
                return;
            }

            long currentTimes = ZDate.getTimes(serverDate);

            String reportTime = CacheManager.getAppCache(MelvelinApplication.getInstance()).getUpdateDate(); //需要上报的时间
            if (StringUtils.isEmpty(reportTime)) {
                return;
            }

            Log.e("updateData", reportTime);
            long reportTimes = ZDate.getTimes(reportTime);
            // Both times are turned into numbers by `ZDate.getTimes`, and their difference is
            // divided by 1000 below to give seconds. For example, a report time 60000 after the
            // server time gives 60 seconds. A value of zero or less returns before the flag is
            // set, so the next start tries the calculation again.
            long times = reportTimes - currentTimes;
            if (times <= 0) {
                return;
            }

            long seconds = times / 1000;
            Log.e("==t===", seconds + "");
            CacheManager.getAppCache(MelvelinApplication.getInstance()).setAlarmSecond(new Long(seconds).intValue());
            // Once the flag is set, later starts poll the doors and skip the interval calculation
            // above.
            CacheManager.getAppCache(MelvelinApplication.getInstance()).setIsSuccessService(true);
        }
        int second = CacheManager.getAppCache(MelvelinApplication.getInstance()).getAlarmSecond(); //获取需要间隔秒
        // With zero or a negative number of seconds, no alarm is set.
        if (second > 0) {
            calendar.add(Calendar.SECOND, second); //间隔second秒后触发
            AlarmManager alarmManager = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
            Intent alarmIntent = new Intent(ctx, DoorStatusResetService.class);
            // The request code is 0, the flags are 0 and the intent is always the same, so each
            // call gets a matching `PendingIntent`. `AlarmManager.set` then replaces the earlier
            // alarm rather than adding a second one.
            PendingIntent alarmSender = PendingIntent.getService(ctx, 0, alarmIntent, 0);
            // `RTC_WAKEUP` uses wall-clock time and wakes the device when the alarm goes off.
            alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), alarmSender); //设置闹钟
            Log.e("log", "闹钟已重置成功！！！");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e("log", "柜门重置服务被销毁");
    }

    @Override
    public void onDoorOpen(int address, boolean success) {

    }

    @Override
    public void onDoorStatus(int address, boolean isClose, boolean isEmpty) {
        // `isClose` appears only in this log text. The stored status depends only on `isEmpty`: 0
        // means empty and 1 means not empty.
        String adds = address + "-" + isClose + "-" + isEmpty;
        DoorResetInfo door = new DoorResetInfo();
        door.addr = address;
        door.status = isEmpty ? 0 : 1;
        doors.add(door);
        Log.e("adds", adds);
        counts += 1;
        Log.e("counts", counts + "");
        Log.e("maxDoorAddr", maxDoorAddr + "");
        Log.e("getReportEnabled", CacheManager.getAppCache(MelvelinApplication.getInstance()).getReportEnabled() + "");
        // Doors are polled one after another, each request sent from the previous reply. With
        // `maxDoorAddr` = 3: the reply for door 1 makes `counts` 1 and asks for door 2; the next
        // reply asks for door 3; the third reply makes `counts` 3 and the list is posted.
        if (counts < maxDoorAddr) {
            new DoorTask(this).getDoorStatus(counts + 1);
        }
        // `stopSelf` is inside this condition, so it runs only when the last door has answered and
        // reporting is enabled.
        if (counts == maxDoorAddr && CacheManager.getAppCache(MelvelinApplication.getInstance()).getReportEnabled()) {
            http4DoorStatusPost(doors);
            Log.e("list.size", doors.size() + "");
            stopSelf();
        }
    }

    /**
     * 定时上报柜门状态数据接口
     *
     * @param list doors list
     */
    public void http4DoorStatusPost(List<DoorResetInfo> list) {
        // Wraps the list in a `DoorStatusPostReq` and sends its JSON through `VolleyUtil`. This
        // service is both the success listener and the error listener, and the response is parsed
        // as `TakeDoorGetResp`.
        Log.e("请求定时上报柜门状态数据接口", "http4DoorStatusPost");
        DoorStatusPostReq doorStatusPostReq = new DoorStatusPostReq(list);
        VolleyUtil.getInstance(DoorStatusResetService.this).startRequest(ServiceCons.REQUEST_ID.DOOR_STATUS_POST, doorStatusPostReq.toJson(), TakeDoorGetResp.class, this, this);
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

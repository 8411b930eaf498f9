/*
 * Runnable meant for JobTool's worker: it reads one door's status from the board once and posts
 * the door address with closed and empty flags on the default EventBus.
 */
package com.melvelin.box.machine.job;

import com.melvelin.box.event.CloseByAdminStoreEvent;
import com.melvelin.box.utils.ESDKManager;

import org.greenrobot.eventbus.EventBus;

/**
 * 管理员存物后检查一次柜门，结果通过CloseByAdminStoreEvent发出
 */
public class CloseByAdminStoreJob implements Runnable {

    private int doorAddr;

    public CloseByAdminStoreJob(int doorAddr) {
        this.doorAddr = doorAddr;
    }

    @Override
    public void run() {
        // 0:关门空仓 1:开门空仓 2:关门有物 3:开门有物 -1:无应答
        int status = ESDKManager.build().checkBoxStatus(doorAddr);
        // Status -1 (no answer) and 3 both give closed false and empty false.
        boolean isClose = status == 0 || status == 2;
        boolean isEmpty = status == 0 || status == 1;
        EventBus.getDefault().post(new CloseByAdminStoreEvent(doorAddr, isClose, isEmpty));
    }
}

/*
 * Runnable meant for JobTool's worker: it reads the door in params once and posts the same
 * CloseParams object back with closed and empty flags on the default EventBus.
 */
package com.melvelin.box.machine.job;

import com.melvelin.box.event.CloseByUserTakeEvent;
import com.melvelin.box.machine.CloseParams;
import com.melvelin.box.utils.ESDKManager;

import org.greenrobot.eventbus.EventBus;

/**
 * 用户取物后检查一次柜门，结果通过CloseByUserTakeEvent发出
 */
public class CloseByUserTakeJob implements Runnable {

    private CloseParams params;

    public CloseByUserTakeJob(CloseParams params) {
        this.params = params;
    }

    @Override
    public void run() {
        // 0:关门空仓 1:开门空仓 2:关门有物 3:开门有物 -1:无应答
        int status = ESDKManager.build().checkBoxStatus(params.doorAddr);
        boolean isClose = status == 0 || status == 2;
        // For example, 2 gives closed true and empty false, while -1 gives false and false, as 3
        // does.
        boolean isEmpty = status == 0 || status == 1;
        EventBus.getDefault().post(new CloseByUserTakeEvent(params, isClose, isEmpty));
    }
}

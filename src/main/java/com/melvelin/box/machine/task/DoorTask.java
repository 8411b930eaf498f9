/*
 * Queues board calls for a door onto JobTool's single worker thread and delivers each result to
 * the listener on the main thread. Every job shares that one queue, so results arrive in call
 * order, and a call waits behind any jobs already queued. JobTool.cancelAllJob also drops these
 * jobs before they run. A null listener is allowed and simply receives nothing.
 */
package com.melvelin.box.machine.task;

import android.os.Handler;
import android.os.Looper;

import com.melvelin.box.machine.JobTool;
import com.melvelin.box.utils.ESDKManager;

/**
 * 柜门操作：在JobTool的后台线程里调用主板，结果回到主线程通知
 */
public class DoorTask {

    private DoorListener mListener;
    /**
     * Bound to the main looper, so the callbacks run on the main thread whichever thread posts
     * them.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    public DoorTask(DoorListener listener) {
        mListener = listener;
    }

    /**
     * 开门，结果回调onDoorOpen
     */
    public void openDoor(final int addr) {
        JobTool.get().addJob(new Runnable() {
            @Override
            public void run() {
                // 返回0表示开门成功
                final int result = ESDKManager.build().openDoor(addr);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The listener is read when the result is delivered, not when the call was
                        // made.
                        if (mListener != null) {
                            // Only a board result of 0 counts as success; any other value reports
                            // false.
                            mListener.onDoorOpen(addr, result == 0);
                        }
                    }
                });
            }
        });
    }

    /**
     * 查询柜门开关及是否有物，结果回调onDoorStatus
     */
    public void getDoorStatus(final int addr) {
        JobTool.get().addJob(new Runnable() {
            @Override
            public void run() {
                // 0:关门空仓 1:开门空仓 2:关门有物 3:开门有物 -1:无应答
                int status = ESDKManager.build().checkBoxStatus(addr);
                // For example, 2 gives closed true and empty false; -1 (no answer) gives false and
                // false, the same pair as 3.
                final boolean isClose = status == 0 || status == 2;
                final boolean isEmpty = status == 0 || status == 1;
                postStatus(addr, isClose, isEmpty);
            }
        });
    }

    /**
     * 查询仓内是否有物，onDoorStatus(地址, 是否应答, 是否空仓)
     */
    public void getStoreStatus(final int addr) {
        JobTool.get().addJob(new Runnable() {
            @Override
            public void run() {
                // 1:有物 0:空仓 -1:无应答
                int status = ESDKManager.build().getStoreStatus(addr);
                // Here the closed slot carries whether the board answered: 1 gives true, false; 0
                // gives true, true; -1 gives false, false.
                postStatus(addr, status != -1, status == 0);
            }
        });
    }

    private void postStatus(final int addr, final boolean isClose, final boolean isEmpty) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onDoorStatus(addr, isClose, isEmpty);
                }
            }
        });
    }

    public interface DoorListener {
        void onDoorOpen(int doorAddr, boolean isSuccess);

        void onDoorStatus(int doorAddr, boolean isClose, boolean isEmpty);
    }
}

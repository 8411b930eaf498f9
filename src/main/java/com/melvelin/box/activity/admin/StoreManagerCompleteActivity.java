/*
 * Runs an admin restocking session for one door type. Each 10-digit card number typed on the
 * keypad and confirmed with Enter asks the server for a door. DoorTask then checks that door,
 * opens it if closed, and queues a CloseByAdminStoreJob for any open door. Close results arrive as
 * CloseByAdminStoreEvent on the main thread: a door still open is checked again after one second,
 * and a closed, non-empty door adds one to the on-screen count. A failed open sends the failed
 * address with a new door request.
 */
package com.melvelin.box.activity.admin;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.error.VolleyError;
import com.iflytek.cloud.SpeechError;
import com.melvelin.box.R;
import com.melvelin.box.common.base.BaseVoiceTimeActivity;
import com.melvelin.box.common.cons.ServiceCons;
import com.melvelin.box.event.CloseByAdminStoreEvent;
import com.melvelin.box.http.VolleyUtil;
import com.melvelin.box.http.request.AdminStoreDoorGetReq;
import com.melvelin.box.http.response.AdminStoreDoorGetResp;
import com.melvelin.box.machine.JobTool;
import com.melvelin.box.machine.job.CloseByAdminStoreJob;
import com.melvelin.box.machine.task.DoorTask;
import com.melvelin.box.service.DoorStatusResetServiceTwo;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class StoreManagerCompleteActivity extends BaseVoiceTimeActivity implements DoorTask.DoorListener {
    @BindView(R.id.store_count_tv)
    TextView mStoreCountTv;

    private int doorType;
    /**
     * A value of 0 means no failed door. onDoorOpen sets it after a failure and clears it after a
     * success, and each door request sends it.
     */
    private int failDoorAddr = 0;

    private DoorTask doorTask;
    private AdminStoreDoorGetResp mAdminStoreDoorGetResp;
    private String cardNo;
    private StringBuffer cardNumSb;
    private int totalCount = 0;

    /**
     * Doors with a close job queued and no closed result yet, used to avoid queuing a second job.
     */
    private List<Integer> addedDoorList = new ArrayList<>();

    @Override
    protected void onStart() {
        registerEvent();
        super.onStart();
    }

    @Override
    protected void onStop() {
        unRegisterEvent();
        super.onStop();
    }

    @Override
    protected void init(Bundle mSavedInstanceState) {
        setContentView(R.layout.activity_store_manger_complete);
        ButterKnife.bind(this);
        doorTask = new DoorTask(this);
    }

    @Override
    protected void initData() {
        cardNumSb = new StringBuffer();
        // Assumes the screen was opened with the doorType bundle from StoreManagerActivity;
        // getExtras is used without a null check.
        doorType = getIntent().getExtras().getInt("doorType");
    }

    public void http4AdminStoreDoorGet() {
        showProgressDialog("获取柜门中...");
        // cardNo is the last accepted card; failDoorAddr names the door that just failed to open,
        // or 0.
        AdminStoreDoorGetReq mAdminStoreDoorGetReq = new AdminStoreDoorGetReq(cardNo, doorType, failDoorAddr);
        VolleyUtil.getInstance(this).startRequest(ServiceCons.REQUEST_ID.ADMIN_STORE_DOOR_GET, mAdminStoreDoorGetReq.toJson(), AdminStoreDoorGetResp.class, this, this);
    }

    @Override
    protected void respSuccess(Object r, int requestId) {
        dismissProgressDialog();
        mAdminStoreDoorGetResp = (AdminStoreDoorGetResp) r;
        // Success opens the assigned door. Codes 10 and 7 are spoken aloud, any other non-system
        // error opens an alert, and system errors show nothing.
        if (mAdminStoreDoorGetResp.isSuccess()) {
            openDoor();//打开柜子
        } else if (10 == mAdminStoreDoorGetResp.respCode) {//柜门不够提示可以用的空柜
            speak("请将衣服存放至" + mAdminStoreDoorGetResp.data.deviceName + "，" + mAdminStoreDoorGetResp.data.doorNo + "号门");
        } else if (7 == mAdminStoreDoorGetResp.respCode) {
            speak(mAdminStoreDoorGetResp.respDesc);
        } else if (!mAdminStoreDoorGetResp.isSysError()) {
            readyGoAlert(mAdminStoreDoorGetResp.respDesc, false, false);
        }
    }

    private void openDoor() {
        // Checks the status first instead of opening directly; onDoorStatus decides whether to
        // open.
        doorTask.getDoorStatus(mAdminStoreDoorGetResp.data.doorAddr);
    }

    @Override
    protected void respError(VolleyError error) {
    }

    @Override
    public void onDoorOpen(int doorAddr, boolean isSuccess) {
        if (isSuccess) {//打开成功的操作
            failDoorAddr = 0;
            addedDoorList.add(doorAddr);
            JobTool.get().addJob(new CloseByAdminStoreJob(doorAddr));
        } else {//打开失败的操作
            failDoorAddr = doorAddr;
            // Each failure requests another door with the failed address, so this repeats until a
            // door opens or the reply is not a success.
            http4AdminStoreDoorGet();
        }
    }

    @Override
    public void onDoorStatus(int doorAddr, boolean isClose, boolean isEmpty) {
        if (isClose) {//如果已经关闭，就去打开
            doorTask.openDoor(doorAddr);
        } else {//如果已经打开了，就加入任务去关
            // An open door already in the list has a job queued, so no second job is added.
            if (!addedDoorList.contains(doorAddr)) {
                addedDoorList.add(doorAddr);
                JobTool.get().addJob(new CloseByAdminStoreJob(doorAddr));
            }
        }
    }

    @OnClick(R.id.exit_btn)
    public void exit() {
        startService(new Intent(mContext, DoorStatusResetServiceTwo.class));
        finish();
    }

    /**
     * Example: a count of 7 shows "07" and 10 shows "10". The count is never reset while the
     * activity lives.
     */
    private void refreshTotal() {
        totalCount++;
        if (totalCount < 10) {
            mStoreCountTv.setText("0" + totalCount);
        } else {
            mStoreCountTv.setText("" + totalCount);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(CloseByAdminStoreEvent closeEvent) {
        if (!closeEvent.isClose) {
            // The door is still open, so it is watched again after a delay; its address stays in
            // addedDoorList.
            registerDoorCloseJob(closeEvent.addr);
        } else {
            // The cast to Integer removes by value; remove(int) would remove by index.
            addedDoorList.remove((Integer) closeEvent.addr);
            if (!closeEvent.isEmpty) {//柜内不为空则存放数加一
                refreshTotal();
            }
        }
    }

    /**
     * 等1秒后再加入关门检测任务
     *
     * @param doorAddr
     */
    private void registerDoorCloseJob(final int doorAddr) {
        // Events are delivered on MAIN, so this Handler posts to the main looper and the job is
        // added after 1000 ms.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                JobTool.get().addJob(new CloseByAdminStoreJob(doorAddr));
            }
        }, 1000);

    }

    public void onBrushCard(String cardNum) {
        cardNo = cardNum;
        http4AdminStoreDoorGet();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_0:
            case KeyEvent.KEYCODE_1:
            case KeyEvent.KEYCODE_2:
            case KeyEvent.KEYCODE_3:
            case KeyEvent.KEYCODE_4:
            case KeyEvent.KEYCODE_5:
            case KeyEvent.KEYCODE_6:
            case KeyEvent.KEYCODE_7:
            case KeyEvent.KEYCODE_8:
            case KeyEvent.KEYCODE_9:
                // getNumber gives the digit character for the key, building the card number one
                // digit at a time.
                cardNumSb.append(event.getNumber());
                break;
        }
        if (KeyEvent.KEYCODE_ENTER == keyCode) {
            // Only exactly 10 digits count as a card. The buffer is cleared on every Enter,
            // accepted or not.
            if (cardNumSb.length() == 10) {
                onBrushCard(cardNumSb.toString());
            }
            cardNumSb.setLength(0);
        }
        // An 11th digit without Enter discards the whole buffer, so the next digits start a fresh
        // number.
        if (cardNumSb.length() > 10) {
            cardNumSb.setLength(0);
        }
        // Returning false leaves the key unconsumed.
        return false;
    }

    @Override
    protected void onTickCallBack(long sec) {

    }

    @Override
    protected void onFinishCallBack() {
    }

    @Override
    protected void onCompletedCallBack(SpeechError speechError) {
    }

    @Override
    protected void onSpeakBeginCallBack() {
    }
}

/*
 * An admin settings screen. It loads the door list from the server into a grid, opens a door
 * through DoorTask when its grid cell is tapped, checks for a newer app version on demand, and
 * launches another app by package name. Both requests go through VolleyUtil with this activity as
 * listener. respSuccess routes each reply by request id, and respError closes the screen. Each
 * touch re-arms a 60-second idle timer on mHandler that finishes the activity when it fires, and
 * onDestroy cancels any pending timer.
 */
package com.melvelin.box.activity.admin;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.GridView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnItemClick;

import com.ObdeRex.base.util.DialogUtils;
import com.ObdeRex.base.util.ListUtils;
import com.ObdeRex.base.widget.ZT;
import com.android.volley.error.VolleyError;
import com.blankj.utilcode.utils.AppUtils;
import com.melvelin.box.R;
import com.melvelin.box.adapter.BoxAdapter;
import com.melvelin.box.common.base.BaseActivity;
import com.melvelin.box.common.cons.ServiceCons;
import com.melvelin.box.http.VolleyUtil;
import com.melvelin.box.http.bean.DoorInfo;
import com.melvelin.box.http.request.CommonReq;
import com.melvelin.box.http.response.AllDoorGetResp;
import com.melvelin.box.http.response.VersionGetResp;
import com.melvelin.box.machine.task.DoorTask;
import com.melvelin.box.utils.UpgradeManager;

public class SettingActiviry extends BaseActivity {
    @BindView(R.id.box_gv)
    GridView mBoxGv;
    @BindView(R.id.upgrade_btn)
    Button mUpgradeBtn;

    BoxAdapter mBoxAdapter;
    VersionGetResp mVersionGetResp;

    /**
     * Receives the delayed CLOSE_ON_IDLE message posted by resetTime; any other message id is
     * ignored.
     */
    private Handler mHandler = new Handler() {//无操作超时后关闭当前界面
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            if (msg.what == CLOSE_ON_IDLE) {
                ZT.ss("关闭当前界面");

                finish();
            }

        }

        ;
    };

    /**
     * Message id shared by resetTime, the handler and onDestroy, so all three act on the same
     * pending message.
     */
    private static int CLOSE_ON_IDLE = 100;

    @Override
    protected void init(Bundle mSavedInstanceState) {
        setContentView(R.layout.activity_setting);
        ButterKnife.bind(this);
    }

    @Override
    protected void initData() {
        // Loading starts as soon as the screen is set up. The grid has no adapter until the
        // ALL_DOOR_GET reply arrives with a non-empty list.
        http4AllDoorGet();
    }

    @OnItemClick(R.id.box_gv)
    public void testBox(int position) {
        // mBoxAdapter is assigned only once a non-empty door list has arrived, and a grid without
        // an adapter has no items to click, so position indexes the current list.
        DoorInfo mDoorInfo = mBoxAdapter.getItem(position);

        // Both callbacks are empty, so the door is opened but no open or status result is acted on
        // here.
        DoorTask doorTask = new DoorTask(new DoorTask.DoorListener() {
            @Override
            public void onDoorOpen(int doorAddr, boolean isSuccess) {

            }

            @Override
            public void onDoorStatus(int doorAddr, boolean isClose, boolean isEmpty) {

            }
        });
        doorTask.openDoor(mDoorInfo.doorAddr);
    }

    @Override
    protected void respSuccess(Object r, int requestId) {
        // The progress dialog shown by either http4 method is dismissed before the reply is
        // handled, whatever the id.
        dismissProgressDialog();
        switch (requestId) {
            // These ids must match the ids passed to startRequest in http4AllDoorGet and
            // http4VersionGet.
            case ServiceCons.REQUEST_ID.ALL_DOOR_GET:
                AllDoorGetResp mAllDoorGetResp = (AllDoorGetResp) r;
                if (mAllDoorGetResp.isSuccess()) {
                    // When the list is empty the grid keeps whatever adapter it already had.
                    if (!ListUtils.isEmpty(mAllDoorGetResp.data.doorList)) {//更新箱子状态
                        mBoxAdapter = new BoxAdapter(this, mAllDoorGetResp.data.doorList);
                        mBoxGv.setAdapter(mBoxAdapter);
                    }
                } else {
                    DialogUtils.showTipsWithBtn(this, "提醒", mAllDoorGetResp.respDesc);
                }
                break;
            case ServiceCons.REQUEST_ID.VERSION_GET:
                mVersionGetResp = (VersionGetResp) r;
                if (mVersionGetResp.isSuccess()) {
                    checkDownLoad();
                } else {
                    DialogUtils.showTipsWithBtn(this, "提醒", mVersionGetResp.respDesc);
                }
                break;

        }
    }

    private void checkDownLoad() {
        // Example: server versionCode 12 against installed 11 starts the download from
        // downloadUrl; a server value of 11 or lower, or no data, shows the up-to-date tip
        // instead.
        if (mVersionGetResp.data == null || mVersionGetResp.data.versionCode <= AppUtils.getAppVersionCode(getApplicationContext())) {
            DialogUtils.showTipsWithBtn(this, "提醒", "当前为最新版本");
        } else {
            UpgradeManager.upgradeApp(mContext, mVersionGetResp.data.downloadUrl);
        }
    }

    @Override
    protected void respError(VolleyError error) {
        // Any network failure, for either request, closes the screen rather than showing an error.
        exit();
    }

    @OnClick(R.id.upgrade_btn)
    public void upgrade() {
        http4VersionGet();
    }

    @OnClick(R.id.sys_setting_btn)
    public void sysSetting() {
        // Hands control to another installed app, identified by package name.
        AppUtils.launchApp(mContext, "com.desktop.home");
    }

    @OnClick(R.id.back_btn)
    public void exit() {
        finish();
    }

    public void http4AllDoorGet() {
        showProgressDialog("获取柜门数据中...");
        CommonReq mCommonReq = new CommonReq("AllDoorGet");
        VolleyUtil.getInstance(this).startRequest(ServiceCons.REQUEST_ID.ALL_DOOR_GET, mCommonReq.toJson(), AllDoorGetResp.class, this, this);
    }

    public void http4VersionGet() {
        showProgressDialog("检测软件升级中...");
        CommonReq mCommonReq = new CommonReq("VersionGet");
        VolleyUtil.getInstance(this).startRequest(ServiceCons.REQUEST_ID.VERSION_GET, mCommonReq.toJson(), VersionGetResp.class, this, this);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        // Runs for every touch before normal dispatch, so any interaction pushes the auto-close
        // back; the superclass result is returned so touch handling is unchanged.
        resetTime();

        return super.dispatchTouchEvent(ev);
    }

    private void resetTime() {
        // Removing first leaves at most one pending close message, so the 60 000 ms delay counts
        // from the latest touch.
        mHandler.removeMessages(CLOSE_ON_IDLE);
        Message msg = mHandler.obtainMessage(CLOSE_ON_IDLE);
        mHandler.sendMessageDelayed(msg, 60 * 1000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the pending close so finish is not called on a destroyed activity.
        mHandler.removeMessages(CLOSE_ON_IDLE);
    }
}

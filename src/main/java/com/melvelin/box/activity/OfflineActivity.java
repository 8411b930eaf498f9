/*
 * Offline notice screen that counts down 30 seconds, shows each remaining second and finishes
 * itself when the countdown ends. The settings button doubles as a hidden shortcut: five presses,
 * each within interval milliseconds of the one before, launch another installed app by its package
 * name.
 */
package com.melvelin.box.activity;

import android.os.Bundle;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.error.VolleyError;
import com.blankj.utilcode.utils.AppUtils;
import com.iflytek.cloud.SpeechError;
import com.melvelin.box.R;
import com.melvelin.box.common.base.BaseVoiceTimeActivity;

public class OfflineActivity extends BaseVoiceTimeActivity {
    @BindView(R.id.count_down_time_tv)
    TextView mCountDownTimeTv;
    /**
     * count, firstTime and interval together track a streak of quick presses on the settings
     * button.
     */
    private int count = 0;
    private long firstTime = 0;
    private long interval = 2000;

    @Override
    protected void init(Bundle savedInstanceState) {
        setContentView(R.layout.activity_offline);
        ButterKnife.bind(this);

    }

    @Override
    protected void initData() {
        startCountDownTime(30);
    }

    @Override
    protected void respSuccess(Object resp, int requestID) {

    }

    @Override
    protected void respError(VolleyError error) {

    }

    @Override
    protected void onTickCallBack(long sec) {
        mCountDownTimeTv.setText("页面倒计时：" + sec + "秒");
    }

    @Override
    protected void onFinishCallBack() {
        finish();
    }

    @Override
    protected void onCompletedCallBack(SpeechError error) {

    }

    @Override
    protected void onSpeakBeginCallBack() {

    }

    @OnClick(R.id.sys_setting_btn)
    public void sysSetting() {
        long secondTime = System.currentTimeMillis();
        // A press within 2000 ms of the previous one extends the streak; a slower press restarts
        // it at 1. For example, presses at 0, 1500, 3000, 4200 and 5900 ms give counts 1 to 5 and
        // launch on the fifth.
        if (secondTime - firstTime <= interval) {
            count++;
        } else {
            count = 1;
        }
        firstTime = secondTime;
        // The check is for equality, so a sixth quick press (count 6) does not launch again; the
        // streak must restart after a pause.
        if (count == 5) {
            AppUtils.launchApp(mContext, "com.desktop.home");
        }
    }
}

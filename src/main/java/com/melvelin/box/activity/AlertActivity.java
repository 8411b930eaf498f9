/*
 * Shows an alert screen whose remark text, passed in the launching Intent's extras, is displayed
 * and spoken aloud, then runs a six-second countdown. The close button and the countdown's finish
 * callback both go through exit(). When the launcher set the isCloseAll extra, exit() posts an
 * ExitEvent on the default EventBus before finishing this activity.
 */
package com.melvelin.box.activity;

import android.os.Bundle;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.error.VolleyError;
import com.iflytek.cloud.SpeechError;
import com.melvelin.box.R;
import com.melvelin.box.common.base.BaseVoiceTimeActivity;
import com.melvelin.box.event.ExitEvent;

import org.greenrobot.eventbus.EventBus;

public class AlertActivity extends BaseVoiceTimeActivity {
    @BindView(R.id.count_down_time_tv)
    TextView mCountDownTimeTv;
    @BindView(R.id.remark_tv)
    TextView remarkTv;
    /**
     * Set from the "isCloseAll" extra. It stays false when either that extra or the whole extras
     * bundle is absent.
     */
    boolean isCloseAll = false;

    @Override
    protected void init(Bundle savedInstanceState) {
        setContentView(R.layout.activity_alert);
        ButterKnife.bind(this);
    }

    @Override
    protected void initData() {
        Bundle mBundle = getIntent().getExtras();
        // With no extras, neither the remark nor the flag is set, so the label keeps its layout
        // text, nothing is spoken and exit() only finishes; the countdown still starts.
        if (null != mBundle) {
            isCloseAll = mBundle.getBoolean("isCloseAll", false);
            String remark = mBundle.getString("remark");
            remarkTv.setText(remark);
            speak(remark);
        }
        startCountDownTime(6);
    }

    @OnClick(R.id.close_btn)
    public void close() {
        exit();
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
        exit();
    }

    @Override
    protected void onCompletedCallBack(SpeechError error) {

    }

    @Override
    protected void onSpeakBeginCallBack() {

    }

    /**
     * This is the single exit path for the button and the countdown end. The event is posted only
     * when isCloseAll is true; otherwise only this screen closes.
     */
    private void exit() {
        if (isCloseAll) {
            EventBus.getDefault().post(new ExitEvent());
        }
        finish();
    }
}

/*
 * Lets the user choose WeChat or Alipay for a top-up and opens the matching amount page through
 * readyGoThenKill. The close button closes the page. A 10-second countdown started in init updates
 * the label on each tick and closes the page when it ends.
 */
package com.melvelin.box.activity.user;

import android.os.Bundle;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.error.VolleyError;
import com.iflytek.cloud.SpeechError;
import com.melvelin.box.R;
import com.melvelin.box.common.base.BaseVoiceTimeActivity;

public class RechargeTypeActivity extends BaseVoiceTimeActivity {

    @BindView(R.id.count_down_time_tv)
    TextView mCountDownTimeTv;

    @Override
    protected void init(Bundle savedInstanceState) {
        setContentView(R.layout.activity_recharge_type);
        ButterKnife.bind(this);
        // The countdown starts in init; initData is left empty.
        startCountDownTime(10);
    }

    @Override
    protected void initData() {

    }

    @OnClick(R.id.recharge_wx_btn)
    public void wxPay(){
        readyGoThenKill(RechargeWxPreActivity.class, null);
    }

    @OnClick(R.id.recharge_zfb_btn)
    public void zfbPay() {
        // The Alipay choice opens RechargePreActivity, which sends the Alipay top-up request.
        readyGoThenKill(RechargePreActivity.class, null);
    }

    @OnClick(R.id.close_btn)
    public void close(){
        finish();
    }

    @Override
    protected void respSuccess(Object resp, int requestID) {

    }

    @Override
    protected void respError(VolleyError error) {

    }

    @Override
    protected void onCompletedCallBack(SpeechError speechError) {

    }

    @Override
    protected void onFinishCallBack() {
        finish();
    }

    @Override
    protected void onTickCallBack(long sec) {
        mCountDownTimeTv.setText("页面倒计时：" + sec + "秒");
    }

    @Override
    protected void onSpeakBeginCallBack() {

    }
}

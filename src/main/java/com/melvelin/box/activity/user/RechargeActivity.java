/*
 * Shows a payment QR code for a URL handed in by the previous page. The page closes after a
 * 30-second countdown or when the done button is pressed. No requests are made here, so the
 * response and speech callbacks are empty.
 */
package com.melvelin.box.activity.user;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.error.VolleyError;
import com.github.yoojia.qrcode.qrcode.QRCodeEncoder;
import com.iflytek.cloud.SpeechError;
import com.melvelin.box.R;
import com.melvelin.box.common.base.BaseVoiceTimeActivity;

/**
 * 充值二维码页面
 */
public class RechargeActivity extends BaseVoiceTimeActivity {

    @BindView(R.id.count_down_time_tv)
    TextView mCountDownTimeTv;
    @BindView(R.id.qcode_iv)
    ImageView qcodeIv;

    @Override
    protected void init(Bundle savedInstanceState) {
        setContentView(R.layout.activity_recharge);
        ButterKnife.bind(this);
    }

    @Override
    protected void initData() {
        // Expects the starting Intent to carry extras with a "qrUrl" string, as
        // RechargePreActivity supplies.
        String qrUrl = getIntent().getExtras().getString("qrUrl");
        /**
         * 开启页面倒计时，30秒不操作倒计时结束将会退出页面
         */
        startCountDownTime(30);
        /**
         * 生成二维码图片
         */
        Bitmap bitmap = new QRCodeEncoder.Builder()
                .width(280)
                .height(280)
                .paddingPx(0)
                .marginPt(3)
                .build().encode(qrUrl);
        // The image is encoded at 280 by 280 pixels, with no padding and a margin of 3.
        qcodeIv.setImageBitmap(bitmap);
    }

    @Override
    protected void respSuccess(Object resp, int requestID) {

    }

    @Override
    protected void respError(VolleyError error) {

    }

    @Override
    protected void onTickCallBack(long sec) {
        // Each tick rewrites the label with the remaining seconds.
        mCountDownTimeTv.setText("页面倒计时：" + sec + "秒");
    }

    @OnClick(R.id.recharege_over_btn)
    public void exit() {
        finish();
    }

    @Override
    protected void onFinishCallBack() {
        // The end of the countdown leaves the page in the same way the done button does.
        finish();
    }

    @Override
    protected void onCompletedCallBack(SpeechError speechError) {

    }

    @Override
    protected void onSpeakBeginCallBack() {

    }
}

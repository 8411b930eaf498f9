/*
 * Shows the QR image for a pay request and then closes itself. initData reads the "qrUrl" extra
 * that RechargeWxPreActivity passes, loads it into the SimpleDraweeView and starts a 30-second
 * page countdown whose ticks update mCountDownTimeTv. The page finishes when the done button is
 * pressed or onFinishCallBack runs; the network and speech callbacks do nothing here.
 */
package com.melvelin.box.activity.user;

import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.error.VolleyError;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.iflytek.cloud.SpeechError;
import com.melvelin.box.R;
import com.melvelin.box.common.base.BaseVoiceTimeActivity;

public class RechargeWxActivity extends BaseVoiceTimeActivity {

  @BindView(R.id.count_down_time_tv) TextView mCountDownTimeTv;
  @BindView(R.id.qcode_iv) ImageView qcodeIv;

  @Override
  protected void init(Bundle savedInstanceState) {
    // Fresco must be initialized before setContentView, because inflating a SimpleDraweeView
    // without it fails.
    Fresco.initialize(this);
    setContentView(R.layout.activity_wx_recharge);
    ButterKnife.bind(this);
  }

  @Override
  protected void initData() {
    // Requires extras holding "qrUrl"; without any extras getExtras returns null and the next line
    // throws.
    Bundle bundle = getIntent().getExtras();
    String qrUrl = bundle.getString("qrUrl");
    startCountDownTime(30L);
    SimpleDraweeView simpleDraweeView = findViewById(R.id.qcode_iv);
    simpleDraweeView.setImageURI(Uri.parse(qrUrl));
  }

  @Override
  protected void respSuccess(Object obj, int requestID) {}

  @Override
  protected void respError(VolleyError mError) {}

  @Override
  protected void onTickCallBack(long sec) {
    mCountDownTimeTv.setText("页面倒计时：" + sec + "秒");
  }

  @OnClick(R.id.recharege_over_btn) public void exit() {
    finish();
  }

  @Override
  protected void onSpeakBeginCallBack() {}

  @Override
  protected void onFinishCallBack() {
    finish();
  }

  @Override
  protected void onCompletedCallBack(SpeechError error) {}
}

/*
 * Lets the user pick a recharge amount and asks the server to pre-create the payment. On success
 * it hands the returned QR URL to RechargeWxActivity. A 30-second countdown runs while the user
 * chooses; picking an amount stops it and shows a progress dialog until respSuccess or respError
 * arrives. Any outcome other than a usable QR URL ends on an alert or by finishing the page.
 */
package com.melvelin.box.activity.user;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.error.VolleyError;
import com.iflytek.cloud.SpeechError;
import com.melvelin.box.R;
import com.melvelin.box.common.base.BaseVoiceTimeActivity;
import com.melvelin.box.common.cons.Constants;
import com.melvelin.box.common.cons.ServiceCons;
import com.melvelin.box.http.VolleyUtil;
import com.melvelin.box.http.request.RechargePreCreateReq;
import com.melvelin.box.http.response.RechargePreCreateResp;

public class RechargeWxPreActivity extends BaseVoiceTimeActivity {

  @BindView(R.id.count_down_time_tv) TextView mCountDownTimeTv;

  @Override
  protected void init(Bundle savedInstanceState) {
    setContentView(R.layout.activity_recharge_wx_pre);
    ButterKnife.bind(this);
  }

  @Override
  protected void initData() {
    startCountDownTime(30L);
  }

  @OnClick({
      R.id.pay_ten_btn, R.id.pay_twenty_btn, R.id.pay_fifty_btn, R.id.pay_hundred_btn
  }) public void http4RechargePreCreate(View mView) {
    // Stopping the countdown first keeps onFinishCallBack from closing the page while the request
    // is in flight.
    stopCountDownTime();
    showProgressDialog("交易请求中...");
    int payValue = 0;
    // Maps the tapped button to the amount sent, e.g. pay_fifty_btn gives 5000; an unknown id
    // would leave 0.
    switch (mView.getId()) {
      case R.id.pay_ten_btn:
        payValue = 1000;
        break;
      case R.id.pay_twenty_btn:
        payValue = 2000;
        break;
      case R.id.pay_fifty_btn:
        payValue = 5000;
        break;
      case R.id.pay_hundred_btn:
        payValue = 10000;
        break;
      default:
        break;
    }

    RechargePreCreateReq mRechargePreCreateReq = new RechargePreCreateReq(Constants.Params.PAY_TYPE_WECHAT, payValue);
    VolleyUtil.getInstance(this)
        .startRequest(ServiceCons.REQUEST_ID.RECHARGE_PRE_CREATE, mRechargePreCreateReq.toJson(),
            RechargePreCreateResp.class, this, this);
  }

  @Override
  protected void respSuccess(Object obj, int requestID) {
    dismissProgressDialog();
    RechargePreCreateResp mRechargePreCreateResp = (RechargePreCreateResp) obj;
    if (mRechargePreCreateResp.isSuccess()
        && !TextUtils.isEmpty(mRechargePreCreateResp.data.qrUrl)) {
      Bundle mBundle = new Bundle();
      // This key must match the one RechargeWxActivity.initData reads.
      mBundle.putString("qrUrl", mRechargePreCreateResp.data.qrUrl);
      readyGoThenKill(RechargeWxActivity.class, mBundle);
    } else if (!mRechargePreCreateResp.isSysError()) {
      readyGoAlert(mRechargePreCreateResp.respDesc, true, false);
    } else {
      exit();
    }
  }

  @Override
  protected void respError(VolleyError mError) {
    finish();
  }

  @Override
  protected void onTickCallBack(long sec) {
    mCountDownTimeTv.setText("页面倒计时：" + sec + "秒");
  }

  @OnClick(R.id.close_btn) public void exit() {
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

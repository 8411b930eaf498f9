/*
 * Lets the user pick one of four top-up amounts and asks the server to create an Alipay top-up,
 * then passes the returned QR URL to RechargeActivity. A click stops the page countdown and shows
 * a progress dialog before sending the request. The reply arrives in respSuccess, which navigates,
 * shows an alert with the server's message, or closes the page. A network error or the end of the
 * countdown also closes it.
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

/**
 * 充值前置页面，充值金额选择页面
 */
public class RechargePreActivity extends BaseVoiceTimeActivity {

    @BindView(R.id.count_down_time_tv)
    TextView mCountDownTimeTv;

    @Override
    protected void init(Bundle savedInstanceState) {
        setContentView(R.layout.activity_recharge_pre);
        ButterKnife.bind(this);
    }

    @Override
    protected void initData() {
        startCountDownTime(30);
    }

    @OnClick({R.id.pay_ten_btn, R.id.pay_twenty_btn, R.id.pay_fifty_btn, R.id.pay_hundred_btn})
    public void http4RechargePreCreate(View mView) {
        // Stopped first, so the page does not close on its own while the request is pending.
        stopCountDownTime();
        showProgressDialog("交易请求中...");
        // Stays 0 only for an id outside the four buttons; the binding attaches this method to
        // just those four.
        int amount = 0;
        // Amounts are in hundredths of a yuan: the 10-yuan button gives 1000 and the 50-yuan
        // button gives 5000.
        switch (mView.getId()) {
            case R.id.pay_ten_btn:
                //充值10元
                amount = 1000;
                break;
            case R.id.pay_twenty_btn :
                //充值20元
                amount = 2000;
                break;
            case R.id.pay_fifty_btn:
                //充值50元
                amount = 5000;
                break;
            case R.id.pay_hundred_btn:
                //充值100元
                amount = 10000;
                break;
        }

        // The pay type is fixed to Alipay, whichever button was pressed.
        RechargePreCreateReq mRechargePreCreateReq = new RechargePreCreateReq(Constants.Params.PAY_TYPE_ALIPAY, amount);
        VolleyUtil.getInstance(this).startRequest(ServiceCons.REQUEST_ID.RECHARGE_PRE_CREATE
                , mRechargePreCreateReq.toJson()
                , RechargePreCreateResp.class, this, this);
    }

    @Override
    protected void respSuccess(Object resp, int requestID) {
        dismissProgressDialog();
        RechargePreCreateResp mRechargePreCreateResp = (RechargePreCreateResp)resp;
        // Navigating needs both the success flag and a non-empty qrUrl. A success without a URL
        // falls through to the isSysError check below.
        if(mRechargePreCreateResp.isSuccess() && !TextUtils.isEmpty(mRechargePreCreateResp.data.qrUrl)) {
            Bundle mBundle = new Bundle();
            mBundle.putString("qrUrl", mRechargePreCreateResp.data.qrUrl);
            // The URL travels under the "qrUrl" key, which RechargeActivity reads.
            readyGoThenKill(RechargeActivity.class, mBundle);
        } else if(!mRechargePreCreateResp.isSysError()) {
            //不是系统异常
            readyGoAlert(mRechargePreCreateResp.respDesc, true, false);
        } else {
            //系统异常
            exit();
        }
    }

    @Override
    protected void respError(VolleyError error) {
        // Any transport error closes the page.
        finish();
    }

    @Override
    protected void onTickCallBack(long sec) {
        mCountDownTimeTv.setText("页面倒计时：" + sec + "秒");
    }

    @OnClick(R.id.close_btn)
    public void exit() {
        finish();
    }

    @Override
    protected void onFinishCallBack() {
        finish();
    }

    @Override
    protected void onCompletedCallBack(SpeechError speechError) {

    }

    @Override
    protected void onSpeakBeginCallBack() {

    }
}

/*
 * Device activation screen. The user types an activation code, submitCode sends it in a
 * DEVICE_REG_POST request, and the reply is read as a BaseResponse. On success the activity speaks
 * a prompt to swipe the card again and finishes in onSpeakBeginCallBack. On failure it passes the
 * server's respDesc to ZT.ss. The countdown callbacks are empty and no countdown is started, so
 * this screen has no timeout.
 */
package com.melvelin.box.activity.admin;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ObdeRex.base.widget.ZT;
import com.android.volley.error.VolleyError;
import com.iflytek.cloud.SpeechError;
import com.melvelin.box.R;
import com.melvelin.box.common.base.BaseResponse;
import com.melvelin.box.common.base.BaseVoiceTimeActivity;
import com.melvelin.box.common.cons.ServiceCons;
import com.melvelin.box.http.VolleyUtil;
import com.melvelin.box.http.request.DeviceRegPostReq;

public class DeviceRegActiviry extends BaseVoiceTimeActivity {
    @BindView(R.id.device_code_edit)
    EditText mDeviceCodeEdit;
    @BindView(R.id.submit_btn)
    Button mSubmitBtn;
    private String code;

    @Override
    protected void onTickCallBack(long sec) {

    }

    @Override
    protected void onFinishCallBack() {
    }

    @Override
    protected void onCompletedCallBack(SpeechError error) {

    }

    /**
     * Finishing here rather than in onCompletedCallBack, which is empty, closes the screen as soon
     * as the success prompt begins.
     */
    @Override
    protected void onSpeakBeginCallBack() {
        finish();
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        setContentView(R.layout.activity_device_reg);
        ButterKnife.bind(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void respSuccess(Object resp, int requestID) {
        // The dialog opened in http4DeviceRegPost is dismissed before the reply is checked, so it
        // closes on success and on failure alike.
        dismissProgressDialog();
        BaseResponse mBaseResponse = (BaseResponse) resp;
        if (mBaseResponse.isSuccess()) {
            speak("设备激活成功，请重新刷卡");
        } else {
            ZT.ss(mBaseResponse.respDesc);
        }
    }

    @Override
    protected void respError(VolleyError error) {
        ZT.ss("请求异常，请重试");
    }

    @OnClick(R.id.submit_btn)
    public void submitCode() {
        code = mDeviceCodeEdit.getText().toString();
        // Empty input sends no request, and TextUtils.isEmpty also treats null as empty. Text made
        // only of spaces is not empty and is sent unchanged.
        if (TextUtils.isEmpty(code)) {
            ZT.ss("请输入激活码");
        } else {
            http4DeviceRegPost(code);
        }
    }

    /**
     * 发送网络请求
     *
     * @param code 激活码
     */
    public void http4DeviceRegPost(String code) {
        // The code is wrapped in DeviceRegPostReq and sent as JSON. The reply is parsed as a plain
        // BaseResponse, so only its success flag and respDesc are used.
        DeviceRegPostReq mDeviceRegPostReq = new DeviceRegPostReq(code);
        showProgressDialog("设备激活中...");
        VolleyUtil.getInstance(this).startRequest(ServiceCons.REQUEST_ID.DEVICE_REG_POST, mDeviceRegPostReq.toJson(),
                BaseResponse.class, this, this);
    }
}

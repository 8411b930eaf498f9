/*
 * Offers two ways to sign in: a code entered on its own, or an account with a six-character
 * password. Each is sent as a JSON request through VolleyUtil with this activity as the listener.
 * respSuccess switches on the request id; on success it stores the returned access token and
 * device code in the user cache and moves on to UserIndexActivity. A page countdown starting from
 * count drives onTickCallBack, which shows the remaining time and closes the page at the 24 tick
 * if all three fields are still empty; onFinishCallBack closes it at the end. initData fills the
 * ad banner from a cached JSON list, or from one bundled image if nothing is cached.
 */
package com.melvelin.box.activity.user;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ObdeRex.base.util.JsonUtils;
import com.ObdeRex.base.util.StringUtils;
import com.ObdeRex.base.widget.ZT;
import com.android.volley.error.VolleyError;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.google.gson.reflect.TypeToken;
import com.iflytek.cloud.SpeechError;
import com.melvelin.box.R;
import com.melvelin.box.adapter.AdImageHolderView;
import com.melvelin.box.adapter.LocalImageHolderView;
import com.melvelin.box.cache.CacheManager;
import com.melvelin.box.cache.UserCache;
import com.melvelin.box.common.base.BaseVoiceTimeActivity;
import com.melvelin.box.common.cons.ServiceCons;
import com.melvelin.box.http.VolleyUtil;
import com.melvelin.box.http.request.AuthRequest;
import com.melvelin.box.http.request.TakeCodeAuthRequest;
import com.melvelin.box.http.response.AuthResp;
import com.melvelin.box.http.response.TakeCodeAuthResp;
import com.melvelin.box.utils.MD5Util;

import java.util.ArrayList;
import java.util.List;

public class LoginActivity extends BaseVoiceTimeActivity {

    @BindView(R.id.convenientBanner)
    ConvenientBanner convenientBanner;

    @BindView(R.id.count_down_time_tv)
    TextView countDownTime;

    @BindView(R.id.take_box_numbe_tv)
    EditText takeBoxNumberTv;

    @BindView(R.id.user_account_et)
    EditText userAccountEt;

    @BindView(R.id.user_pwd_et)
    EditText userPwdEt;

    /**
     * 页面倒计时时长
     */
    private int count = 30;

    @Override
    protected void init(Bundle savedInstanceState) {
        // The layout must be set before ButterKnife.bind, because bind looks up the annotated
        // views inside it.
        setContentView(R.layout.activity_login_layout);
        hideSoftInput();
        //绑定注解
        ButterKnife.bind(this);
        registerEvent();
        // Runs after bind because it attaches the watcher to bound fields, which would still be
        // null before it.
        takeBoxNumberTvOnchange();
        //开启本页面倒计时
        startCountDownTime(count);
    }

    @Override
    protected void initData() {
        initAd();
    }

    /**
     * 取衣码与密码输入监听
     */
    private void takeBoxNumberTvOnchange() {
        takeBoxNumberTv.addTextChangedListener(textWatcher);
        userPwdEt.addTextChangedListener(textWatcher);
    }

    @OnClick(R.id.take_btn)
    public void takeClick() {
        sendTakeRequest();
    }

    @OnClick(R.id.user_login_bg_iv)
    public void loginBgOnclick() {
        hideSoftInput();
    }

    /**
     * 关闭登录页，结束当前登录页
     */
    @OnClick(R.id.close_btn)
    public void close() {
        finish();
    }

    public void initAd() {
        // Cached ad list as JSON text; empty or null means nothing has been cached.
        String listJson = CacheManager.getAppCache(mContext).getSmallAdList();
        if(TextUtils.isEmpty(listJson)) {
            /**
             * 暂无广告可放
             */
            ArrayList<Integer> localImages = new ArrayList<Integer>();
            // A single bundled drawable, so the banner still has a page when no ads are cached.
            localImages.add(R.drawable.ad_five);
            convenientBanner.setPages(
                    new CBViewHolderCreator<LocalImageHolderView>() {
                        @Override
                        public LocalImageHolderView createHolder() {
                            return new LocalImageHolderView();
                        }
                    }, localImages);
        } else {
            // Parses the JSON into a list of strings, one per banner page, each drawn by
            // AdImageHolderView.
            List<String> adList = JsonUtils.fromJson(listJson, new TypeToken<List<String>>(){});
            convenientBanner.setPages(
                    new CBViewHolderCreator<AdImageHolderView>() {
                        @Override
                        public AdImageHolderView createHolder() {
                            return new AdImageHolderView();
                        }
                    }, adList);
        }
        // Starts automatic paging every 10000 ms, whichever branch filled the banner.
        convenientBanner.startTurning(10000);
    }


    /**
     * 监听，输入满6位即自动隐藏输入键盘
     */
    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // The same watcher serves both the code field and the password field. It fires only
            // when the length becomes exactly 6, so a paste that jumps from 5 to 7 characters
            // leaves the keyboard open.
            if(s.toString().length() == 6){
                hideSoftInput();
            }
        }
    };

    /**
     * 输入内容判空处理
     * @return
     */
    private boolean checkInput() {
        // The account must be non-empty and the password exactly six characters, so "12345" or
        // "1234567" shows the password prompt and no request is sent.
        if(StringUtils.isEmpty(userAccountEt.getText())) {
            ZT.ss("请输入会员号或手机号");
            return false;
        }
        if(StringUtils.isEmpty(userPwdEt.getText())
                ||userPwdEt.getText().length() != 6) {
            ZT.ss("请输入正确的密码");
            return false;
        }
        return true;
    }

    /**
     * 点击登录触发请求
     */
    @OnClick(R.id.login_btn)
    public void sendHttp4Login(){
        if(checkInput()) {
            showProgressDialog("");
            AuthRequest uaAuthRequest = new AuthRequest();
            uaAuthRequest.account = userAccountEt.getText().toString();
            // Only the MD5 of the password text goes into the request.
            uaAuthRequest.password = MD5Util.MD5Encode(userPwdEt.getText().toString());
            // Both listener arguments are this, so the reply returns to respSuccess with UA_AUTH
            // as the id, or to respError.
            VolleyUtil.getInstance(this).startRequest(ServiceCons.REQUEST_ID.UA_AUTH, uaAuthRequest.toJson(), AuthResp.class, this, this);
        }
    }

    /**
     * 取衣登录请求
     */
    private void sendTakeRequest() {
        // Unlike the password, the code is only checked for being non-empty; its length is not
        // checked.
        if(!StringUtils.isEmpty(takeBoxNumberTv.getText())) {
            showProgressDialog("");
            TakeCodeAuthRequest takeCodeAuthRequest = new TakeCodeAuthRequest();
            takeCodeAuthRequest.code = takeBoxNumberTv.getText().toString();
            VolleyUtil.getInstance(this).startRequest(ServiceCons.REQUEST_ID.TAKE_CODE_AUTH, takeCodeAuthRequest.toJson(), TakeCodeAuthResp.class, this, this);
        } else {
            ZT.ss("请输入正确的取衣码");
        }
    }

    @Override
    protected void respSuccess(Object resp, int requestID) {
        dismissProgressDialog();
        // Switches on the id passed when the request was started, so each cast below matches the
        // response class that request named.
        switch (requestID) {
            case ServiceCons.REQUEST_ID.TAKE_CODE_AUTH:
                //取衣码取衣
                TakeCodeAuthResp takeCodeAuthResp = (TakeCodeAuthResp)resp;
                if(takeCodeAuthResp.isSuccess()) {
                    // The token and device code are cached before navigating, so the next screen
                    // can read them.
                    setUserCache(takeCodeAuthResp.data.accessToken, takeCodeAuthResp.data.deviceCode);
                    readyGoThenKill(UserIndexActivity.class, null);
                } else {
                    // A rejected code is cleared so it can be typed again, while the account and
                    // password fields are left untouched.
                    takeBoxNumberTv.setText("");
                    ZT.ss(takeCodeAuthResp.respDesc);
                    speak(takeCodeAuthResp.respDesc);
                }
                break;
            case ServiceCons.REQUEST_ID.UA_AUTH:
                //会员号或手机号登录
                AuthResp authResp = (AuthResp)resp;
                if(authResp.isSuccess()) {
                    setUserCache(authResp.data.accessToken, authResp.data.deviceCode);
                    readyGoThenKill(UserIndexActivity.class, null);
                } else {
                    // LOGIN_ERROR gets a fixed prompt and keeps the entered account and password.
                    // Any other failure clears both fields, then shows and speaks the server's
                    // respDesc.
                    if(authResp.respCode == ServiceCons.RESPONSE_CODE.LOGIN_ERROR) {
                        ZT.ss("请下载手机端进行手机号绑定");
                        speak("请下载手机端进行手机号绑定");
                    } else {
                        clearEditData();
                        ZT.ss(authResp.respDesc);
                        speak(authResp.respDesc);
                    }
                }
                break;
        }
    }

    /**
     * 清空登录信息
     */
    private void clearEditData() {
        userAccountEt.setText("");
        userPwdEt.setText("");
    }

    /**
     * 缓存登录信息
     * @param token
     * @param deviceCode
     */
    public void setUserCache(String token, String deviceCode) {
        // Writes into the cache object returned by CacheManager; this activity keeps no copy.
        UserCache userCache = CacheManager.getUserCache(mContext);
        userCache.setToken(token);
        userCache.setDeviceCode(deviceCode);
    }

    @Override
    protected void respError(VolleyError error) {

    }

    /**
     *  隐藏软键盘
     */
    private void hideSoftInput(){
        // Uses the decor view's window token, so the keyboard hides whichever field has focus. Any
        // exception is caught and ignored.
        try{
            ((InputMethodManager)getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }catch (Exception e) {

        }
    }

    @Override
    protected void onTickCallBack(long sec) {
        // At the 24 tick the page closes if all three fields are empty. If any field has text, the
        // page stays until the countdown ends or the user leaves.
        if(sec == 24) {
            if(!hasInput()) {
                finish();
            }
        }
        countDownTime.setText("页面倒计时：" + sec + "秒");
    }

    @Override
    protected void onFinishCallBack() {
        // The countdown has ended, so the page closes whatever has been typed.
        finish();
    }

    @Override
    protected void onCompletedCallBack(SpeechError speechError) {

    }

    @Override
    protected void onSpeakBeginCallBack() {

    }

    /**
     * 检查用户是否有输入
     * @return
     */
    private boolean hasInput() {
        // True when any one of the password, account or code fields has text.
        return !StringUtils.isEmpty(userPwdEt.getText()) ||
                !StringUtils.isEmpty(userAccountEt.getText())||
                !StringUtils.isEmpty(takeBoxNumberTv.getText()) ? true:false;
    }
}

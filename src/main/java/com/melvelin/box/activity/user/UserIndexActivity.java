/*
 * Shows a member's home screen: an advertising banner, profile and balance, membership plan,
 * washing status and a countdown that ends the session. init inflates and binds the layout, then
 * initData loads the banner and sends one request. respSuccess applies that request's reply to the
 * views, caches balance and user id, and starts the countdown only on success. The exit button, a
 * system error, a network error and the end of the countdown all call exit, which stops the
 * banner, dismisses the dialog, clears the user cache and finishes. onPause and onResume stop and
 * restart the countdown.
 */
package com.melvelin.box.activity.user;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ObdeRex.base.util.JsonUtils;
import com.ObdeRex.base.util.StringUtils;
import com.android.volley.error.VolleyError;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.google.gson.reflect.TypeToken;
import com.iflytek.cloud.SpeechError;
import com.melvelin.box.R;
import com.melvelin.box.adapter.AdImageHolderView;
import com.melvelin.box.adapter.LocalImageHolderView;
import com.melvelin.box.cache.CacheManager;
import com.melvelin.box.common.base.BaseVoiceTimeActivity;
import com.melvelin.box.common.cons.ServiceCons;
import com.melvelin.box.http.VolleyUtil;
import com.melvelin.box.http.bean.UserInfo;
import com.melvelin.box.http.bean.WashInfo;
import com.melvelin.box.http.request.TakeDeviceHomeReq;
import com.melvelin.box.http.response.TakeDeviceHomeResp;

import java.util.ArrayList;
import java.util.List;

public class UserIndexActivity extends BaseVoiceTimeActivity {

    @BindView(R.id.convenientBanner)
    ConvenientBanner convenientBanner;//顶部广告栏控件
    @BindView(R.id.count_down_time_tv)
    TextView countDownTime;
    @BindView(R.id.balance_money_tv)
    TextView balanceMoneyTv;

    @BindView(R.id.wash_status_tv)
    TextView washStatusTv;
    @BindView(R.id.sex_tv)
    TextView sexTv;
    @BindView(R.id.user_code_tv)
    TextView userCodeTv;
    @BindView(R.id.device_number_tv)
    TextView deviceNumberTv;
    @BindView(R.id.user_name_tv)
    TextView userNameTv;
    @BindView(R.id.school_year_tv)
    TextView schoolYearTv;
    @BindView(R.id.score_tv)
    TextView scoreTv;
    @BindView(R.id.clean_tv)
    TextView cleanTv;
    @BindView(R.id.user_level_iv)
    ImageView userLevelIv;

    @BindView(R.id.wash_status_type)
    TextView washStatusType;
    @BindView(R.id.wash_status_number)
    TextView washStatusNumber;
    @BindView(R.id.wash_status_time)
    TextView washStatusTime;


    /**
     * Value handed to startCountDownTime; nothing here changes it, so every start, including a
     * restart in onResume, begins from 60.
     */
    private int count = 60;
    /**
     * Set by onPause and not cleared here; it keeps the first onResume from starting a countdown,
     * since the first start waits for a successful reply in respSuccess.
     */
    private boolean isStop;

    @Override
    protected void init(Bundle savedInstanceState) {
        setContentView(R.layout.activity_user_index);
        // Must follow setContentView, since binding looks views up in the inflated layout and
        // throws if a required id is missing.
        ButterKnife.bind(this);
        registerEvent();
    }

    @Override
    protected void initData() {
        initAd();
        http4TakeDeviceHomePost();

    }

    /**
     * 小广告
     */
    public void initAd() {
        // 加载广告
        String listJson = CacheManager.getAppCache(mContext).getSmallAdList();
        // An empty or absent cached list falls back to one bundled drawable, so a fresh cache
        // still shows an image.
        if (TextUtils.isEmpty(listJson)) {
            ArrayList<Integer> localImages = new ArrayList<Integer>();
            localImages.add(R.drawable.ad_five);
            convenientBanner.setPages(
                    new CBViewHolderCreator<LocalImageHolderView>() {
                        @Override
                        public LocalImageHolderView createHolder() {
                            return new LocalImageHolderView();
                        }
                    }, localImages);
        } else {
            // The cache holds a JSON array of strings, each given to AdImageHolderView as one
            // page.
            List<String> adList = JsonUtils.fromJson(listJson, new TypeToken<List<String>>() {

            });
            // 广告
            convenientBanner.setPages(
                    new CBViewHolderCreator<AdImageHolderView>() {
                        @Override
                        public AdImageHolderView createHolder() {
                            return new AdImageHolderView();
                        }
                    }, adList);
        }
        // Pages advance every 10000 ms, that is every 10 seconds, until exit stops the turning.
        convenientBanner.startTurning(10000);
    }

    /**
     * 会员详情
     */
    public void http4TakeDeviceHomePost() {
        // The dialog stays up until respSuccess dismisses it or exit does, which respError calls,
        // so both outcomes close it.
        showProgressDialog("正在请求中...");
        TakeDeviceHomeReq takeDeviceHomeReq = new TakeDeviceHomeReq();
        // respSuccess casts every reply to TakeDeviceHomeResp without looking at requestID.
        VolleyUtil.getInstance(this).startRequest(ServiceCons.REQUEST_ID.TAKE_DEVICE_HOME_ID, takeDeviceHomeReq.toJson(), TakeDeviceHomeResp.class, this, this);
    }

    /**
     * 取衣服
     */
    @OnClick(R.id.take_btn)
    public void takeClothes() {
        readyGo(TakeIndexActivity.class);
    }

    /**
     * 存衣服
     */
    @OnClick(R.id.recharege_btn)
    public void storeClothes() {
        readyGo(RechargeTypeActivity.class);
    }

    /**
     * 退出页面
     */
    @OnClick(R.id.exit_btn)
    public void exit() {
        convenientBanner.stopTurning();
        dismissProgressDialog();
        // Clears the same user cache that respSuccess writes balance and user id into.
        CacheManager.getUserCache(getApplicationContext()).clear();
        finish();
    }

    @Override
    protected void respSuccess(Object resp, int requestID) {
        dismissProgressDialog();
        TakeDeviceHomeResp takeDeviceHomeResp = (TakeDeviceHomeResp) resp;
        if (takeDeviceHomeResp.isSuccess()) {
            UserInfo userInfo = takeDeviceHomeResp.data.userInfo;
            // With no user info the profile and plan views keep their layout text, but the washing
            // status and countdown below still run.
            if (userInfo != null) {
                CacheManager.getUserCache(getApplicationContext()).setBalance(userInfo.leaveMoney);
                CacheManager.getUserCache(getApplicationContext()).setUserId(userInfo.id);
                balanceMoneyTv.setText(userInfo.leaveMoney + "元");
                // Only a sex value of 1 picks the first label; 0, 2 or any other value shows the
                // second.
                sexTv.setText("性别：" + (userInfo.sex == 1 ? "男" : "女"));
                userCodeTv.setText("会员号：" + userInfo.userCode);
                deviceNumberTv.setText("设备编号：" + CacheManager.getUserCache(mContext).getDeviceCode());
                userNameTv.setText(userInfo.userName);
                schoolYearTv.setText("入学：" + userInfo.schoolYear);
                scoreTv.setText(userInfo.score + "");
                cleanTv.setText(userInfo.clean + "");
                showLevel(userInfo.level);

                washStatusNumber.setText("剩余次数：" + userInfo.freeCount + "次");
                // Type 0 hides the expiry line; types 1 to 3 show vipEndDate as the expiry; any
                // other value leaves both views as laid out.
                switch (userInfo.vipType) {
                    case 0:
                        washStatusType.setText("会员类型：普通");
                        washStatusTime.setVisibility(View.GONE);
                        break;
                    case 1:
                        washStatusType.setText("会员类型：包月");
                        washStatusTime.setText("到期时间：" + userInfo.vipEndDate);
                        break;
                    case 2:
                        washStatusType.setText("会员类型：包学期");
                        washStatusTime.setText("到期时间：" + userInfo.vipEndDate);
                        break;
                    case 3:
                        washStatusType.setText("会员类型：包年");
                        washStatusTime.setText("到期时间：" + userInfo.vipEndDate);
                        break;
                }

            }
            //洗衣状态
            WashInfo washInfo = takeDeviceHomeResp.data.washInfo;
            if (washInfo != null) {
                // Only codes 0, 10, 20 and 40 have labels; any other code, such as 30, leaves the
                // status text as it was.
                switch (washInfo.status) {
                    case 0:
                        washStatusTv.setText("洗涤状态：未送洗");
                        break;
                    case 10:
                        washStatusTv.setText("洗涤状态：已送洗");
                        break;
                    case 20:
                        washStatusTv.setText("洗涤状态：洗涤中");
                        break;
                    case 40:
                        washStatusTv.setText("洗涤状态：洗涤完成");
                        break;
                }
                // A non-empty remark is shown as an alert with both flags false, unlike the
                // failure alert below, which passes true for both.
                if (!StringUtils.isEmpty(washInfo.remark)) {
                    readyGoAlert(washInfo.remark, false, false);
                }
            }
            // Starts the countdown from count, 60, once per successful reply.
            startCountDownTime(count);
        } else {
            // A business failure shows the server's description; a system error instead leaves
            // through exit, the same path as respError.
            if (!takeDeviceHomeResp.isSysError()) {
                readyGoAlert(takeDeviceHomeResp.respDesc, true, true);
            } else {
                exit();
            }
        }
    }

    @Override
    protected void respError(VolleyError error) {
        // Any network failure ends the session at once with no retry.
        exit();
    }

    /**
     * 等级
     *
     * @param level
     */
    private void showLevel(int level) {
        // Levels 0 and 1 share the first icon; values below 0 or above 10 leave the image
        // unchanged.
        switch (level) {
            case 0:
                userLevelIv.setImageResource(R.drawable.level_one_icon);
                break;
            case 1:
                userLevelIv.setImageResource(R.drawable.level_one_icon);
                break;
            case 2:
                userLevelIv.setImageResource(R.drawable.level_two_icon);
                break;
            case 3:
                userLevelIv.setImageResource(R.drawable.level_three_icon);
                break;
            case 4:
                userLevelIv.setImageResource(R.drawable.level_four_icon);
                break;
            case 5:
                userLevelIv.setImageResource(R.drawable.level_five_icon);
                break;
            case 6:
                userLevelIv.setImageResource(R.drawable.level_six_icon);
                break;
            case 7:
                userLevelIv.setImageResource(R.drawable.level_serven_icon);
                break;
            case 8:
                userLevelIv.setImageResource(R.drawable.level_eight_icon);
                break;
            case 9:
                userLevelIv.setImageResource(R.drawable.level_nine_icon);
                break;
            case 10:
                userLevelIv.setImageResource(R.drawable.level_ten_icon);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarts only after onPause has run; pausing with 25 seconds left resumes at 60 because
        // count is not updated.
        if (isStop) {
            startCountDownTime(count);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        isStop = true;
        stopCountDownTime();
        // Blank text hides the last tick value while the countdown is stopped.
        countDownTime.setText("");
    }

    @Override
    protected void onSpeakBeginCallBack() {}

    @Override
    protected void onTickCallBack(long sec) {
        // Each tick rewrites the whole label with the seconds it receives.
        countDownTime.setText("页面倒计时：" + sec + "秒");
    }

    @Override
    protected void onCompletedCallBack(SpeechError speechError) {}

    @Override
    protected void onFinishCallBack() {
        // The end of the countdown logs the member out exactly as the exit button does.
        exit();
    }
}

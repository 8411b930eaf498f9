/*
 * Admin home screen. On creation it binds views and, if the cached flag shows the background
 * service has not yet been started, requests the cabinet configuration. initData then fills the ad
 * banner, requests the admin details and shows the device code and app version. respSuccess
 * handles both replies by request id. The admin reply fills the name and card labels and starts
 * the countdown. The config reply caches the door count, the next report time and the report
 * switch, and may start DoorStatusResetService. exit() stops the banner, clears the user cache and
 * finishes; it runs from the exit button, the countdown end, any request error and system-error
 * replies.
 */
package com.melvelin.box.activity.admin;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ObdeRex.base.util.JsonUtils;
import com.ObdeRex.base.util.ZDate;
import com.android.volley.error.VolleyError;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.blankj.utilcode.utils.AppUtils;
import com.google.gson.reflect.TypeToken;
import com.iflytek.cloud.SpeechError;
import com.melvelin.box.MelvelinApplication;
import com.melvelin.box.R;
import com.melvelin.box.adapter.AdImageHolderView;
import com.melvelin.box.adapter.LocalImageHolderView;
import com.melvelin.box.cache.CacheManager;
import com.melvelin.box.common.base.BaseVoiceTimeActivity;
import com.melvelin.box.common.cons.ServiceCons;
import com.melvelin.box.http.VolleyUtil;
import com.melvelin.box.http.request.CommonReq;
import com.melvelin.box.http.response.AdminHomeResp;
import com.melvelin.box.http.response.DeviceConfigGetResp;
import com.melvelin.box.service.DoorStatusResetService;

import java.util.ArrayList;
import java.util.List;

public class AdminIndexActivity extends BaseVoiceTimeActivity {
    @BindView(R.id.name_tv)
    TextView nameTv;
    @BindView(R.id.numbe_tv)
    TextView numbeTv;
    @BindView(R.id.device_number_tv)
    TextView deviceNumberTv;
    @BindView(R.id.device_status_tv)
    TextView deviceStatus;
    @BindView(R.id.convenientBanner)
    ConvenientBanner convenientBanner;
    /**
     * Countdown length in seconds. It is used for the first start after the admin reply and for
     * each restart after a pause, and is never decremented here.
     */
    private int count = 60;
    @BindView(R.id.count_down_time_tv)
    TextView countDownTime;
    /**
     * Set in onPause, so onResume restarts the countdown only after a real pause. On the first
     * resume the countdown starts from the admin reply instead.
     */
    private boolean isStop;
    @Override
    protected void init(Bundle savedInstanceState) {
        setContentView(R.layout.activity_admin_index);
        ButterKnife.bind(this);

        // The flag is read from the app cache and the config is requested only when it is false.
        // respSuccess checks the same flag again before starting the service.
        boolean isService = CacheManager.getAppCache(MelvelinApplication.getInstance()).getIsSuccessService();
        Log.e("==isService==", "" + isService);
        if (!isService) {
            Log.e("发送请求得到主柜配置信息", "http4DeviceConfigGet");
            http4DeviceConfigGet();
        }
    }

    @Override
    protected void initData() {
        initAd();
        http4AdminHome();
        deviceNumberTv.setText("设备编号："+CacheManager.getUserCache(mContext).getDeviceCode());
        deviceStatus.setText("软件版本："+AppUtils.getAppVersionName(getApplicationContext()));
    }

    /**
     * 初始化广告页
     */
    public void initAd() {
        // The cached list is a JSON array of strings parsed with Gson. When it is null or empty,
        // the banner falls back to one bundled drawable.
        String listJson = CacheManager.getAppCache(mContext).getSmallAdList();
        if (TextUtils.isEmpty(listJson)) {
            ArrayList<Integer> localImages = new ArrayList<Integer>();
            localImages.add(R.drawable.ad_five);
            //本地图片例子
            convenientBanner.setPages(
                    new CBViewHolderCreator<LocalImageHolderView>() {
                        @Override
                        public LocalImageHolderView createHolder() {
                            return new LocalImageHolderView();
                        }
                    }, localImages);
        } else {
            List<String> adList = JsonUtils.fromJson(listJson, new TypeToken<List<String>>() {
            });
            convenientBanner.setPages(
                    new CBViewHolderCreator<AdImageHolderView>() {
                        @Override
                        public AdImageHolderView createHolder() {
                            return new AdImageHolderView();
                        }
                    }, adList);
        }
        // 轮播时间间隔
        convenientBanner.startTurning(10000);
    }

    /**
     * 发送请求获取主柜信息
     */
    public void http4DeviceConfigGet() {
        CommonReq mCommonReq = new CommonReq("DeviceConfigGet");
        // DEVICE_CONFIG_GET must match the case in respSuccess that parses DeviceConfigGetResp.
        VolleyUtil.getInstance(this).startRequest(ServiceCons.REQUEST_ID.DEVICE_CONFIG_GET, mCommonReq.toJson(),
                DeviceConfigGetResp.class, this, this);
    }

    /**
     * 发送请求获取管理员信息
     */
    public void http4AdminHome() {
        // The progress dialog opened here is dismissed by the ADMIN_HOME reply or by exit(), which
        // respError also reaches.
        showProgressDialog("获取管理员权限..");
        CommonReq mHttpAdminReq = new CommonReq("AdminHome");
        VolleyUtil.getInstance(this).startRequest(ServiceCons.REQUEST_ID.ADMIN_HOME, mHttpAdminReq.toJson(),
                AdminHomeResp.class, this, this);
    }

    @Override
    protected void onTickCallBack(long sec) {
        countDownTime.setText("页面倒计时：" + sec + "秒");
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

    @OnClick(R.id.setting_btn)
    public void setting() {
        readyGo(SettingActiviry.class);
    }

    @OnClick(R.id.store_clothes_btn)
    public void storeClothes() {
        readyGo(StoreManagerActivity.class);
    }

    @OnClick(R.id.exit_btn)
    public void exit() {
        // Banner paging stops before the screen finishes. dismissProgressDialog also covers an
        // admin request still pending when the countdown or an error ends the screen.
        convenientBanner.stopTurning();
        dismissProgressDialog();
        //清除管理员身份
        CacheManager.getUserCache(getApplicationContext()).clear();
        finish();
    }

    @Override
    protected void respSuccess(Object resp, int requestID) {
        switch (requestID) {
            case ServiceCons.REQUEST_ID.ADMIN_HOME:
                dismissProgressDialog();
                AdminHomeResp mAdminHomeResp = (AdminHomeResp) resp;
                // The admin id is cached and the labels are filled only on success. The countdown
                // is started only in this branch.
                if (mAdminHomeResp.isSuccess()) {
                    CacheManager.getUserCache(getApplicationContext()).setUserId(mAdminHomeResp.data.adminId);
                    nameTv.setText(mAdminHomeResp.data.adminName);
                    numbeTv.setText(mAdminHomeResp.data.cardNo);
                    startCountDownTime(count);
                } else {
                    // A non-system failure passes its respDesc to readyGoAlert with both flags
                    // true, while a system error leaves at once through exit().
                    if (!mAdminHomeResp.isSysError()) {
                        readyGoAlert(mAdminHomeResp.respDesc, true, true);
                    } else {
                        exit();
                    }
                }
                break;
            case ServiceCons.REQUEST_ID.DEVICE_CONFIG_GET:
                Log.e("DEVICE_CONFIG_GET", "DEVICE_CONFIG_GET");
                DeviceConfigGetResp mDeviceConfigGetResp = (DeviceConfigGetResp) resp;
                // An unsuccessful config reply caches nothing and does not start the service.
                if (!mDeviceConfigGetResp.isSuccess()) {
                    break;
                }
                CacheManager.getAppCache(MelvelinApplication.getInstance()).setDoorsCount(mDeviceConfigGetResp.data.doorsCount);
                //切换到第二天时间
                String updateDate = ZDate.getTommorDate()+ " " + mDeviceConfigGetResp.data.reportTime;
                Log.d("data.reportTime", mDeviceConfigGetResp.data.reportTime);
                CacheManager.getAppCache(MelvelinApplication.getInstance()).setUpdateDate(updateDate);
                CacheManager.getAppCache(MelvelinApplication.getInstance()).setReportEnabled(mDeviceConfigGetResp.data.reportEnabled);
                //第一次刷卡成功后，启动服务
                boolean isService = CacheManager.getAppCache(MelvelinApplication.getInstance()).getIsSuccessService();
                if (!isService) {
                    Log.e("==AdminIndexActivity==", "管理员首次刷卡启动服务");
                    Intent intent = new Intent(mContext, DoorStatusResetService.class);
                    startService(intent);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void respError(VolleyError error) {
        exit();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The countdown restarts from the full count, not from the seconds left, because onPause
        // stopped the timer and blanked the label.
        if (isStop) {
            startCountDownTime(count);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        isStop = true;
        stopCountDownTime();
        countDownTime.setText("");
    }
}

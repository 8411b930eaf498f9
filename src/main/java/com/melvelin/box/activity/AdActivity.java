/*
 * Idle screen that shows a rotating ad banner and collects card numbers arriving as digit key
 * events; a complete 10-digit entry starts card authorisation, and the reply routes to the user,
 * admin or device registration screen. It also receives CloseByUserTakeEvent on the main thread
 * and re-queues a check job until the door is closed or the compartment has stayed empty long
 * enough, then posts the recorded closings in one batch. The isUsing and isCloseDoorPost flags
 * block duplicate card requests and duplicate batch posts, and the lifecycle methods reset caches,
 * the digit buffer and these flags.
 */
package com.melvelin.box.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ObdeRex.base.util.JsonUtils;
import com.ObdeRex.base.util.ListUtils;
import com.ObdeRex.base.util.ZL;
import com.ObdeRex.base.widget.ZT;
import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.google.gson.reflect.TypeToken;
import com.melvelin.box.R;
import com.melvelin.box.activity.admin.AdminIndexActivity;
import com.melvelin.box.activity.admin.DeviceRegActiviry;
import com.melvelin.box.activity.user.LoginActivity;
import com.melvelin.box.activity.user.UserIndexActivity;
import com.melvelin.box.adapter.AdImageHolderView;
import com.melvelin.box.adapter.LocalImageHolderView;
import com.melvelin.box.cache.CacheManager;
import com.melvelin.box.cache.DataCleanManager;
import com.melvelin.box.common.base.BaseActivity;
import com.melvelin.box.common.cons.Constants;
import com.melvelin.box.common.cons.ServiceCons;
import com.melvelin.box.event.CloseByUserTakeEvent;
import com.melvelin.box.http.VolleyUtil;
import com.melvelin.box.http.request.CardAuthPostReq;
import com.melvelin.box.http.request.CommonReq;
import com.melvelin.box.http.request.DoorCloseBatchPostReq;
import com.melvelin.box.http.response.AdGetResp;
import com.melvelin.box.http.response.CardAuthPostResp;
import com.melvelin.box.http.response.DoorCloseBatchPostResp;
import com.melvelin.box.machine.CloseParams;
import com.melvelin.box.machine.JobTool;
import com.melvelin.box.machine.job.CloseByUserTakeJob;
import com.melvelin.box.utils.AdUtil;
import com.melvelin.box.utils.DoorCloseUtil;
import com.melvelin.box.utils.ESDKManager;
import com.tencent.bugly.Bugly;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AdActivity extends BaseActivity {
    @BindView(R.id.convenientBanner)
    ConvenientBanner convenientBanner;//顶部广告栏

    /**
     * Created in initData; onKeyDown and onStop both dereference it.
     */
    private StringBuffer cardNumSb;// 卡号缓存
    /**
     * True while an authorisation is in flight or the activity is stopped; cleared in onStart,
     * after a parsed auth reply and on any request error.
     */
    private boolean isUsing = false;// 是否正在使用（防止重复刷卡）
    /**
     * True from the start of a batch post until its success or error listener runs, or only
     * briefly when there is nothing to submit.
     */
    private boolean isCloseDoorPost = false;// 是否正在提交关闭柜门状态（防止重复提交）

    @Override
    protected void onStart() {
        super.onStart();
        CacheManager.getUserCache(mContext).clear();

        isUsing = false;

        // 10000 ms between pages; onStop stops the turning again.
        convenientBanner.startTurning(10000);//开始滚动
        initAd();
        http4AdGet();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume runs after onStart, so the app and user caches are wiped only after initAd and
        // http4AdGet have already read them.
        clearCache();
    }

    @Override
    protected void onStop() {
        super.onStop();
        convenientBanner.stopTurning();
        cardNumSb.setLength(0);

        // Digits typed while away are dropped, and card swipes stay blocked until onStart resets
        // isUsing.
        isUsing = true;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        setContentView(R.layout.activity_ad);
        ButterKnife.bind(this);

        ESDKManager.build().initSDK();//初始化ESDK

        isCloseCurrent = false;
        registerEvent();

        Bugly.init(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
    }

    @Override
    protected void initData() {
        cardNumSb = new StringBuffer();
    }

    /**
     * 刷卡授权
     *
     * @param cardNo 卡号
     */
    public void http4CardAuthPost(String cardNo) {
        showProgressDialog("获取用户数据..");
        // The previous session id is removed before the new card is authorised.
        CacheManager.getUserCache(mContext).deleteSessionId();

        CardAuthPostReq mCardAuthPostReq = new CardAuthPostReq(cardNo);
        // Passing this as both listeners sends the reply to respSuccess or respError, keyed by
        // CARD_AUTH_POST.
        VolleyUtil.getInstance(this).startRequest(ServiceCons.REQUEST_ID.CARD_AUTH_POST, mCardAuthPostReq.toJson(), CardAuthPostResp.class, this, this);
    }


    @Override
    protected void respSuccess(Object resp, int requestID) {
        // These IDs must match the ones passed to startRequest. DOOR_CLOSE_BATCH uses its own
        // listeners and never arrives here.
        switch (requestID) {
            case ServiceCons.REQUEST_ID.CARD_AUTH_POST:
                parseCardAuth(resp);
                break;
            case ServiceCons.REQUEST_ID.AD_GET:
                parseAdInfo(resp);
                break;
        }
    }

    private void parseAdInfo(Object resp) {
        AdGetResp mAdGetResp = (AdGetResp) resp;
        if (mAdGetResp.isSuccess()) {
            // Marks ads as downloaded on any successful reply, even when both lists are empty, so
            // http4AdGet skips the request while this flag stays set.
            CacheManager.getAppCache(mContext).setDownloadAd(true);

            if (!ListUtils.isEmpty(mAdGetResp.data.bigAdList)) {
                AdUtil.initBigAd(mContext, mAdGetResp.data.bigAdList);
            }

            if (!ListUtils.isEmpty(mAdGetResp.data.smallAdList)) {
                AdUtil.initSmallAd(mContext, mAdGetResp.data.smallAdList);
            }
        }
    }

    @Override
    protected void respError(VolleyError error) {
        // Errors from both CARD_AUTH_POST and AD_GET go to the offline screen. isUsing is released
        // so a later swipe can retry.
        readyGo(OfflineActivity.class);
        isUsing = false;
    }

    /**
     * Dismisses the dialog first. On success it stores the token and device code only when a
     * non-empty token came back, then opens the user or admin index depending on isUser. On
     * failure it opens device registration when isDevReg holds; otherwise it hands respDesc to
     * ZT.ss. isUsing is released in every branch.
     */
    private void parseCardAuth(Object resp) {
        dismissProgressDialog();
        CardAuthPostResp mCardAuthPostResp = (CardAuthPostResp) resp;
        if (mCardAuthPostResp.isSuccess()) {
            if (!TextUtils.isEmpty(mCardAuthPostResp.data.accessToken)) {
                CacheManager.getUserCache(mContext).setToken(mCardAuthPostResp.data.accessToken);
                CacheManager.getUserCache(mContext).setDeviceCode(mCardAuthPostResp.data.deviceCode);
            }

            if (mCardAuthPostResp.data.isUser()) {//普通用户
                readyGo(UserIndexActivity.class);
            } else {//管理员
                readyGo(AdminIndexActivity.class);
            }
        } else {
            if (mCardAuthPostResp.isDevReg()) {//设备注册
                readyGo(DeviceRegActiviry.class);
            } else {
                ZT.ss(mCardAuthPostResp.respDesc);
            }
        }

        isUsing = false;
    }

    // 注册是否关闭柜门的监听程序
    private void registerDoorCloseJob(final CloseParams params) {
        // Queues a fresh CloseByUserTakeJob with the same params after one second; onMessageEvent
        // calls this each time it decides to keep watching.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                JobTool.get().addJob(new CloseByUserTakeJob(params));
            }
        }, 1000);
    }

    // 用户取货结束，判断柜门是否关闭
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(CloseByUserTakeEvent event) {
        CloseParams params = event.params;
        String currToken = CacheManager.getUserCache(mContext).getToken();

        // The event concerns a previous user when there is no cached token or it differs from
        // params.token. For that user, a closed and empty compartment is recorded and posted, and
        // a closed, non-empty one ends the watch. An open, empty one is posted once it has been
        // empty for CLOSE_DELAY_TIME seconds and is otherwise checked again. An open, non-empty
        // one restarts the timer. For the current user, only an open door keeps the watch going.
        if (TextUtils.isEmpty(currToken) || !currToken.equals(params.token)) {
            if (event.isClose) {//柜门已关闭
                ZL.e("用户退出，柜门关闭");

                if (event.isEmpty) {//空仓
                    DoorCloseUtil.addTemp(params);
                    commitDoorCloseStatus();
                }
            } else {
                if (event.isEmpty) {//柜门未关闭，空仓
                    // The first empty observation starts the timer; the same params object is
                    // passed to the next job.
                    if (params.time == null) {
                        params.time = new Date();
                    }
                    Date now = new Date();
                    // event.params is the same object as params. For example, a time set 25 400 ms
                    // ago gives sec 25, because integer division drops the remainder.
                    long sec = (now.getTime() - event.params.time.getTime()) / 1000l;

                    if (sec >= Constants.Params.CLOSE_DELAY_TIME) {//持续空仓达20秒
                        ZL.e("20秒内一直为空");
                        DoorCloseUtil.addTemp(params);
                        commitDoorCloseStatus();
                    } else {
                        ZL.e(String.format("%d秒内一直为空", sec));
                        registerDoorCloseJob(params);
                    }
                } else {
                    ZL.e("用户退出，柜门未关闭，计时重置继续监听");
                    // The compartment is not empty, so the empty period is measured again from
                    // now.
                    params.time = new Date();
                    registerDoorCloseJob(params);
                }
            }
        } else if (!event.isClose) {//当前用户仍在使用，柜门未关闭，继续监听
            registerDoorCloseJob(params);
        }
    }

    /**
     * 初始化广告信息
     */
    public void initAd() {
        String listJson = CacheManager.getAppCache(mContext).getBigAdList();

        //start:自定义图片
        if (TextUtils.isEmpty(listJson)) {//默认
            ArrayList<Integer> localImages = new ArrayList<>();
            localImages.add(R.drawable.ad_one);
            localImages.add(R.drawable.ad_two);
            localImages.add(R.drawable.ad_three);
            localImages.add(R.drawable.ad_four);

            convenientBanner.setPages(new CBViewHolderCreator<LocalImageHolderView>() {
                @Override
                public LocalImageHolderView createHolder() {
                    return new LocalImageHolderView();
                }
            }, localImages);
        } else {//缓存
            List<String> adList = JsonUtils.fromJson(listJson, new TypeToken<List<String>>() {
            });
            convenientBanner.setPages(new CBViewHolderCreator<AdImageHolderView>() {
                @Override
                public AdImageHolderView createHolder() {
                    return new AdImageHolderView();
                }
            }, adList);
        }

        //end:自定义图片

        //设置是否手动影响（设置了该项无法手动切换）
        convenientBanner.setManualPageable(false);
        // Because manual paging is disabled, a tap on the banner only opens the login screen.
        convenientBanner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                readyGo(LoginActivity.class);
            }
        });
    }

    // 直接提交关闭柜门状态（防止重复提交）
    private void commitDoorCloseStatus() {
        // Allows only one batch post at a time; calls made while a post is pending send nothing.
        if (!isCloseDoorPost) {
            isCloseDoorPost = true;

            http4DoorCloseBatchPost();
        }
    }

    // 批量提交关闭柜门
    public void http4DoorCloseBatchPost() {
        List<CloseParams> submitList = DoorCloseUtil.getSubmit();

        // With nothing to submit, the flag is released at once so a later call can post.
        if (ListUtils.isEmpty(submitList)) {
            isCloseDoorPost = false;
            return;
        }

        DoorCloseBatchPostReq mDoorCloseBatchPostReq = new DoorCloseBatchPostReq(submitList);
        VolleyUtil.getInstance(this).startRequest(ServiceCons.REQUEST_ID.DOOR_CLOSE_BATCH, mDoorCloseBatchPostReq.toJson(), DoorCloseBatchPostResp.class, new VolleyUtil.SuccessListener() {
            @Override
            public void onSuccessResponse(Object resp, int requestID) {
                DoorCloseBatchPostResp doorCloseBatchPostResp = (DoorCloseBatchPostResp) resp;
                if (doorCloseBatchPostResp.isSuccess()) {// 批量提交数据成功
                    // On success the returned data list goes back to DoorCloseUtil.setSubmit; the
                    // flag is released either way.
                    DoorCloseUtil.setSubmit(doorCloseBatchPostResp.data.dataList);
                }
                isCloseDoorPost = false;
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                isCloseDoorPost = false;
            }
        });
    }

    // 广告信息获取
    public void http4AdGet() {
        boolean isRequested = CacheManager.getAppCache(mContext).getDownloadAd();
        ZL.d("是否请求过广告数据：" + isRequested);

        if (!isRequested) {//未曾请求
            CommonReq mCommonReq = new CommonReq("AdGet");
            VolleyUtil.getInstance(this).startRequest(ServiceCons.REQUEST_ID.AD_GET, mCommonReq.toJson(), AdGetResp.class, this, this);
        }
    }

    // 监听刷卡操作
    public void onBrushCard(String cardNum) {
        // Each swipe also retries the door-close post, even when isUsing causes the card itself to
        // be ignored.
        commitDoorCloseStatus();
        if (!isUsing) {
            isUsing = true;
            http4CardAuthPost(cardNum);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Digit keys append event.getNumber(). ENTER submits only when exactly 10 digits were
        // collected and always empties the buffer. An 11th digit also empties it, so after 11
        // digits the length is 11, the buffer is cleared, and the following ENTER submits nothing.
        // BACK is consumed; every other key, including digits and ENTER, returns false.
        switch (keyCode) {
            case KeyEvent.KEYCODE_0:
            case KeyEvent.KEYCODE_1:
            case KeyEvent.KEYCODE_2:
            case KeyEvent.KEYCODE_3:
            case KeyEvent.KEYCODE_4:
            case KeyEvent.KEYCODE_5:
            case KeyEvent.KEYCODE_6:
            case KeyEvent.KEYCODE_7:
            case KeyEvent.KEYCODE_8:
            case KeyEvent.KEYCODE_9:
                cardNumSb.append(event.getNumber());
                break;
        }

        if (KeyEvent.KEYCODE_ENTER == keyCode) {
            if (cardNumSb.length() == 10)
                onBrushCard(cardNumSb.toString());
            cardNumSb.setLength(0);
        }

        if (cardNumSb.length() > 10) {
            cardNumSb.setLength(0);
        }

        if (KeyEvent.KEYCODE_BACK == keyCode) { // 屏蔽返回按钮
            return true;
        }

        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        ZL.d("****程序退出****");
        // An exception from SDK teardown or job cancellation leads to restart instead of
        // propagating.
        try {
            ESDKManager.build().unInitSDK();
            JobTool.get().cancelAllJob();
        } catch (Exception e) {
            restart();
        }
    }

    /**
     * Clears caches and app data, launches this package's entry activity, then ends the process
     * with status 1.
     */
    private void restart() {
        clearCache();

        PackageManager packageManager = getPackageManager();
        Intent intent = packageManager.getLaunchIntentForPackage("com.melvelin.box");
        startActivity(intent);

        System.exit(1);
    }

    private void clearCache() {
        CacheManager.getAppCache(mContext).clear();
        CacheManager.getUserCache(mContext).clear();

        DataCleanManager.cleanApplicationData(mContext);
    }
}

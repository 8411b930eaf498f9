/*
 * Drives a take-out visit at the cabinet. initData asks the server which door holds the user's
 * items, and takeDoorParse picks one of four layouts and speaks a prompt. Confirming starts a door
 * sequence through DoorTask callbacks: onDoorStatus opens a closed door, onDoorOpen queues a
 * CloseByUserTakeJob, and the matching CloseByUserTakeEvent leads to the door-close post and the
 * success layout. doorAddr and payMoney are filled by takeDoorParse and read by later steps, so
 * confirming before a successful TakeDoorGet uses their default values. Finishing through
 * exitThenFinishAll also makes onDestroy post an ExitEvent.
 */
package com.melvelin.box.activity.user;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ObdeRex.base.util.StringUtils;
import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.iflytek.cloud.SpeechError;
import com.melvelin.box.R;
import com.melvelin.box.cache.CacheManager;
import com.melvelin.box.common.base.BaseResponse;
import com.melvelin.box.common.base.BaseVoiceTimeActivity;
import com.melvelin.box.common.cons.ServiceCons;
import com.melvelin.box.event.CloseByUserTakeEvent;
import com.melvelin.box.event.ExitEvent;
import com.melvelin.box.http.VolleyUtil;
import com.melvelin.box.http.request.CommonReq;
import com.melvelin.box.http.request.DoorClosePostReq;
import com.melvelin.box.http.response.TakeDoorGetResp;
import com.melvelin.box.machine.CloseParams;
import com.melvelin.box.machine.JobTool;
import com.melvelin.box.machine.job.CloseByUserTakeJob;
import com.melvelin.box.machine.task.DoorTask;
import com.melvelin.box.utils.DoorCloseUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TakeIndexActivity extends BaseVoiceTimeActivity
    implements DoorTask.DoorListener {
  @BindView(R.id.count_down_time_tv) TextView countDownTimeTv;
  @BindView(R.id.confim_take_btn) ImageView mConfimTakeBtn;
  @BindView(R.id.close_iv) ImageView mCloseIv;
  @BindView(R.id.take_box_numbe_tv) TextView mTakeBoxNumbeTv;
  @BindView(R.id.leave_money_tv) TextView mLeaveMoneyTv;
  @BindView(R.id.pay_money_tv) TextView mPayMoneyTv;
  @BindView(R.id.box_tips_tv) TextView mBoxTipsTv;
  @BindView(R.id.pay_money_error_tv) TextView mPayMoneyErrorTv;
  @BindView(R.id.leave_money_error_tv) TextView mLeaveMoneyErrorTv;
  @BindView(R.id.success_layout) RelativeLayout mSuccessLayout;
  @BindView(R.id.notin_layout) RelativeLayout mNotinLayout;
  @BindView(R.id.arrears_layout) RelativeLayout mArrearsLayout;
  @BindView(R.id.normal_layout) RelativeLayout mNormalLayout;

  /**
   * Set by exitThenFinishAll; onDestroy posts an ExitEvent only when it is true.
   */
  private boolean isSendExitEvent = false;
  private DoorTask doorTask;
  private int doorAddr;
  private String payMoney;
  /**
   * Set when the door fails to open, so that the next onCompletedCallBack finishes the page.
   */
  private boolean isOpenError = false;

  @Override
  protected void init(Bundle savedInstanceState) {
    setContentView(R.layout.activity_take_index);
    ButterKnife.bind(this);
    // The activity is its own DoorListener and receives onDoorStatus and onDoorOpen.
    doorTask = new DoorTask(this);
  }

  @Override
  protected void onStart() {
    // Undone by unRegisterEvent in onStop, so CloseByUserTakeEvent is delivered only while the
    // page is started.
    registerEvent();
    super.onStart();
  }

  @Override
  protected void initData() {
    http4TakeDoorGet();
  }

  public void http4TakeDoorGet() {
    showProgressDialog("正在请求中...");
    CommonReq mCommonReq = new CommonReq("TakeDoorGet");
    VolleyUtil.getInstance(this)
        .startRequest(ServiceCons.REQUEST_ID.TAKE_DOOR_GET, mCommonReq.toJson(), TakeDoorGetResp.class, this,
            this);
  }

  public void http4DoorClosePost() {
    showProgressDialog("正在请求中...");

    DoorClosePostReq doorClosePostReq = new DoorClosePostReq(doorAddr, 1);
    VolleyUtil.getInstance(this)
        .startRequest(ServiceCons.REQUEST_ID.DOOR_CLOSE_POST, doorClosePostReq.toJson(),
            BaseResponse.class, new VolleyUtil.SuccessListener() {
              @Override
              public void onSuccessResponse(Object obj, int requestID) {
                dismissProgressDialog();
                // Successful posts get a short 2-second countdown; network errors get 5 seconds.
                startCountDownTime(2L);
                BaseResponse baseResponse = (BaseResponse) obj;
                // The success layout is shown whatever the server answers; only the temp record
                // depends on isSuccess.
                showSuccess();
                if (baseResponse.isSuccess()) {//关门成功，取走衣服
                  String token =
                      CacheManager.getUserCache(TakeIndexActivity.this.mContext).getToken();
                  // Drops the record that onMessageEvent stored with addTemp; a failed answer
                  // keeps it.
                  DoorCloseUtil.delTemp(token);
                }
              }
            }, new Response.ErrorListener() {
          @Override
          public void onErrorResponse(VolleyError mError) {
            dismissProgressDialog();
            startCountDownTime(5L);
            // Network errors still show the success layout and leave the temp record in place.
            showSuccess();
          }
        }
        );
  }

  @Override
  protected void respSuccess(Object obj, int requestID) {
    dismissProgressDialog();
    // Only TAKE_DOOR_GET arrives here, because the door-close post uses its own listeners.
    switch (requestID) {
      case ServiceCons.REQUEST_ID.TAKE_DOOR_GET:
        takeDoorParse(obj);
        break;
      default:
        break;
    }
  }

  private void showSuccess() {
    mNotinLayout.setVisibility(View.GONE);
    mArrearsLayout.setVisibility(View.GONE);
    mNormalLayout.setVisibility(View.GONE);
    mSuccessLayout.setVisibility(View.VISIBLE);
    // payMoney comes from the last successful takeDoorParse; the balance is read from the user
    // cache at this moment.
    mPayMoneyTv.setText(payMoney);
    mLeaveMoneyTv.setText(CacheManager.getUserCache(getApplicationContext()).getBalance());
  }

  private void takeDoorParse(Object obj) {
    TakeDoorGetResp takeDoorGetResp = (TakeDoorGetResp) obj;
    // Each branch shows exactly one of the four layouts and sets its own countdown: 30 seconds
    // when the door is found and 5 seconds for the two refusal cases.
    if (takeDoorGetResp.isSuccess()) {
      startCountDownTime(30L);
      speak("您的衣物在" + takeDoorGetResp.data.doorInfo.getDoorNo() + "号柜，取衣后，请关门");

      mSuccessLayout.setVisibility(View.GONE);
      mNotinLayout.setVisibility(View.GONE);
      mArrearsLayout.setVisibility(View.GONE);
      mNormalLayout.setVisibility(View.VISIBLE);
      mTakeBoxNumbeTv.setText(takeDoorGetResp.data.doorInfo.getDoorNo());
      // Kept for confimTake and the close post.
      doorAddr = takeDoorGetResp.data.doorInfo.doorAddr;
      payMoney = takeDoorGetResp.data.payMoney;
    } else if (ServiceCons.RESPONSE_CODE.CODE_MONEY_NOT_ENOUGH == takeDoorGetResp.respCode) {
      speak("您的余额不足，请尽快充值再来取衣。");
      startCountDownTime(5L);
      mSuccessLayout.setVisibility(View.GONE);
      mNotinLayout.setVisibility(View.GONE);
      mNormalLayout.setVisibility(View.GONE);
      mArrearsLayout.setVisibility(View.VISIBLE);
      mPayMoneyErrorTv.setText(takeDoorGetResp.data.payMoney);
      mLeaveMoneyErrorTv.setText(
          CacheManager.getUserCache(getApplicationContext()).getBalance());
    } else if (9 == takeDoorGetResp.respCode) {
      speak("您的衣物不在本柜,请到" + takeDoorGetResp.data.doorInfo.deviceName + "刷卡领取");
      startCountDownTime(5L);
      mSuccessLayout.setVisibility(View.GONE);
      mNormalLayout.setVisibility(View.GONE);
      mNotinLayout.setVisibility(View.VISIBLE);
      mArrearsLayout.setVisibility(View.GONE);
      mBoxTipsTv.setText(
          "您的衣物不在本柜,请到" + takeDoorGetResp.data.doorInfo.deviceName + "领取");
    } else if (!takeDoorGetResp.isSysError()) {
      readyGoAlert(takeDoorGetResp.respDesc, true, false);
    } else {
      exit();
    }
  }

  @OnClick(R.id.confim_take_btn) public void confimTake() {
    mCloseIv.setVisibility(View.GONE);
    // Disabled so that a second tap cannot start another door sequence; it is not re-enabled in
    // this class.
    mConfimTakeBtn.setClickable(false);
    doorTask.getDoorStatus(doorAddr);
  }

  @Override
  public void onDoorOpen(int addr, boolean isOpen) {
    if (isOpen) {
      int userId = CacheManager.getUserCache(mContext).getUserId();
      String token = CacheManager.getUserCache(mContext).getToken();
      // onMessageEvent later compares the token inside params against the current user's token.
      CloseParams params = new CloseParams(userId, 0, addr, 1, token);
      JobTool.get().addJob(new CloseByUserTakeJob(params));
    } else {
      isOpenError = true;
      speak("柜门打开失败请重试");
      // This failure path posts ExitEvent at once instead of waiting for onDestroy.
      EventBus.getDefault().post(new ExitEvent());
    }
  }

  @Override
  public void onDoorStatus(int addr, boolean isClose, boolean isEmpty) {
    // A door reported as already open triggers nothing, so the sequence stops here.
    if (isClose) {
      doorTask.openDoor(addr);
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onMessageEvent(CloseByUserTakeEvent event) {
    String currToken = CacheManager.getUserCache(mContext).getToken();
    // The event is ignored if its token belongs to someone else, if the current token is blank, or
    // if the door is not yet closed.
    if (!StringUtils.isBlank(currToken) && currToken.equals(event.params.token) && event.isClose) {
      // An empty compartment means the items were taken: the countdown is stopped, the params are
      // saved with addTemp and the close is reported. A non-empty compartment ends the visit.
      if (event.isEmpty) {//通知服务器
        stopCountDownTime();
        DoorCloseUtil.addTemp(event.params);
        http4DoorClosePost();
      } else {
        exitThenFinishAll();
      }
    }
  }

  @Override
  protected void respError(VolleyError mError) {
    exit();
  }

  @Override
  protected void onCompletedCallBack(SpeechError error) {
    if (isOpenError) {
      finish();
    }
  }

  @Override
  protected void onSpeakBeginCallBack() {

  }

  @Override
  protected void onFinishCallBack() {
    exitThenFinishAll();
  }

  private void exitThenFinishAll() {
    // finish only schedules destruction, so the flag is already set when onDestroy checks it.
    exit();
    isSendExitEvent = true;
  }

  @Override
  protected void onTickCallBack(long sec) {
    countDownTimeTv.setText("页面倒计时：" + sec + "秒");
  }

  @Override
  protected void onStop() {
    unRegisterEvent();
    // Stops any prompt still being spoken once the page leaves the screen.
    stopSpeak();
    super.onStop();
  }

  @OnClick(R.id.close_iv) public void exit() {
    // Dismissing first keeps a showing progress dialog from outliving the activity.
    dismissProgressDialog();
    finish();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    if (isSendExitEvent) {
      EventBus.getDefault().post(new ExitEvent());
    }
  }
}

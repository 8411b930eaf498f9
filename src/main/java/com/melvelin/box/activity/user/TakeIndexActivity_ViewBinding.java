/*
 * Fills the view fields of a TakeIndexActivity from an inflated layout and wires two of those
 * views to its confimTake and exit methods. The constructor does every lookup at once and writes
 * straight into the activity's fields. It keeps private references to the two clickable views so
 * that unbind can later detach their listeners and null every field it set. Construction must
 * happen on the UI thread before the activity reads those fields, and unbind may run only once.
 */
package com.melvelin.box.activity.user;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melvelin.box.R;

public class TakeIndexActivity_ViewBinding<T extends TakeIndexActivity> implements Unbinder {
  protected T target;

  /**
   * Held only so unbind can remove the click listener; the activity reaches the same view through
   * mConfimTakeBtn.
   */
  private View confimTakeBtnView;

  private View closeIvView;

  @UiThread
  public TakeIndexActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws, naming the described field, when the layout has no view of that
    // id or the view is of another type, so a layout change fails at bind time instead of leaving
    // a null field.
    target.mNormalLayout = Utils.findRequiredViewAsType(source, R.id.normal_layout, "field 'mNormalLayout'", RelativeLayout.class);
    // Fetched as a plain View first because the same view feeds both the typed field and the click
    // listener.
    view = Utils.findRequiredView(source, R.id.confim_take_btn, "field 'mConfimTakeBtn' and method 'confimTake'");
    target.mConfimTakeBtn = Utils.castView(view, R.id.confim_take_btn, "field 'mConfimTakeBtn'", ImageView.class);
    confimTakeBtnView = view;
    // DebouncingOnClickListener drops rapid repeat clicks, so a double tap calls confimTake once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.confimTake();
      }
    });
    view = Utils.findRequiredView(source, R.id.close_iv, "field 'mCloseIv' and method 'exit'");
    target.mCloseIv = Utils.castView(view, R.id.close_iv, "field 'mCloseIv'", ImageView.class);
    closeIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.exit();
      }
    });
    target.mTakeBoxNumbeTv = Utils.findRequiredViewAsType(source, R.id.take_box_numbe_tv, "field 'mTakeBoxNumbeTv'", TextView.class);
    target.mSuccessLayout = Utils.findRequiredViewAsType(source, R.id.success_layout, "field 'mSuccessLayout'", RelativeLayout.class);
    target.mPayMoneyTv = Utils.findRequiredViewAsType(source, R.id.pay_money_tv, "field 'mPayMoneyTv'", TextView.class);
    target.mLeaveMoneyTv = Utils.findRequiredViewAsType(source, R.id.leave_money_tv, "field 'mLeaveMoneyTv'", TextView.class);
    target.mNotinLayout = Utils.findRequiredViewAsType(source, R.id.notin_layout, "field 'mNotinLayout'", RelativeLayout.class);
    target.mBoxTipsTv = Utils.findRequiredViewAsType(source, R.id.box_tips_tv, "field 'mBoxTipsTv'", TextView.class);
    target.mArrearsLayout = Utils.findRequiredViewAsType(source, R.id.arrears_layout, "field 'mArrearsLayout'", RelativeLayout.class);
    target.mPayMoneyErrorTv = Utils.findRequiredViewAsType(source, R.id.pay_money_error_tv, "field 'mPayMoneyErrorTv'", TextView.class);
    target.mLeaveMoneyErrorTv = Utils.findRequiredViewAsType(source, R.id.leave_money_error_tv, "field 'mLeaveMoneyErrorTv'", TextView.class);
    target.countDownTimeTv = Utils.findRequiredViewAsType(source, R.id.count_down_time_tv, "field 'countDownTimeTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws rather than passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.mNormalLayout = null;
    target.mConfimTakeBtn = null;
    target.mCloseIv = null;
    target.mTakeBoxNumbeTv = null;
    target.mSuccessLayout = null;
    target.mPayMoneyTv = null;
    target.mLeaveMoneyTv = null;
    target.mNotinLayout = null;
    target.mBoxTipsTv = null;
    target.mArrearsLayout = null;
    target.mPayMoneyErrorTv = null;
    target.mLeaveMoneyErrorTv = null;
    target.countDownTimeTv = null;

    // Listeners are removed before the references are dropped, otherwise each view would keep its
    // anonymous listener and, through it, the activity.
    confimTakeBtnView.setOnClickListener(null);
    confimTakeBtnView = null;
    closeIvView.setOnClickListener(null);
    closeIvView = null;

    // Cleared last because it is the value the guard above checks.
    this.target = null;
  }
}

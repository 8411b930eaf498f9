/*
 * Connects a RechargeTypeActivity to its inflated layout. The constructor looks up the countdown
 * TextView and three clickable views in source, and stores the label in the activity's
 * mCountDownTimeTv. It routes debounced clicks to wxPay, zfbPay and close. The clickable views are
 * kept in fields so that unbind can later detach their listeners. unbind only works after
 * construction and may run once.
 */
package com.melvelin.box.activity.user;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melvelin.box.R;

public class RechargeTypeActivity_ViewBinding<T extends RechargeTypeActivity> implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind call is detected and rejected.
   */
  protected T target;

  private View wxPayTypeBtn;

  private View zfbPayTypeBtn;

  private View closeBtn;

  @UiThread
  public RechargeTypeActivity_ViewBinding(final T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if count_down_time_tv is absent or is not a TextView; the
    // quoted text names the field in that error.
    target.mCountDownTimeTv = Utils.findRequiredViewAsType(source, R.id.count_down_time_tv, "field 'mCountDownTimeTv'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.recharge_wx_btn, "method 'wxPay'");
    wxPayTypeBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.wxPay();
      }
    });
    view = Utils.findRequiredView(source, R.id.recharge_zfb_btn, "method 'zfbPay'");
    zfbPayTypeBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.zfbPay();
      }
    });
    view = Utils.findRequiredView(source, R.id.close_btn, "method 'close'");
    closeBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.close();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mCountDownTimeTv = null;

    wxPayTypeBtn.setOnClickListener(null);
    wxPayTypeBtn = null;
    zfbPayTypeBtn.setOnClickListener(null);
    zfbPayTypeBtn = null;
    closeBtn.setOnClickListener(null);
    closeBtn = null;

    this.target = null;
  }
}

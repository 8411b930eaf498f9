/*
 * Binds a RechargeWxPreActivity to its layout. It stores the countdown TextView in the activity
 * and attaches debounced click listeners to five views. The four amount buttons all call
 * http4RechargePreCreate with the clicked view, so the activity tells them apart by id, and
 * close_btn calls exit. Each button view is kept in a field so that unbind can later detach its
 * listener and drop the reference.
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

public class RechargeWxPreActivity_ViewBinding<T extends RechargeWxPreActivity> implements Unbinder {
  /**
   * Non-null from construction until unbind; unbind uses its null value to reject a second call.
   */
  protected T target;

  private View payTenBtn;

  private View payTwentyBtn;

  private View payFiftyBtn;

  private View payHundredBtn;

  private View closeBtn;

  @UiThread
  public RechargeWxPreActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.mCountDownTimeTv = Utils.findRequiredViewAsType(source, R.id.count_down_time_tv, "field 'mCountDownTimeTv'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.pay_ten_btn, "method 'http4RechargePreCreate'");
    payTenBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Passes the clicked view p0 through, because the target method switches on its id.
        target.http4RechargePreCreate(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.pay_twenty_btn, "method 'http4RechargePreCreate'");
    payTwentyBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.http4RechargePreCreate(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.pay_fifty_btn, "method 'http4RechargePreCreate'");
    payFiftyBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.http4RechargePreCreate(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.pay_hundred_btn, "method 'http4RechargePreCreate'");
    payHundredBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.http4RechargePreCreate(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.close_btn, "method 'exit'");
    closeBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.exit();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Unbinding twice is an error rather than a no-op.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling the activity's field and every listener leaves no references between this binding,
    // the views and the activity.
    target.mCountDownTimeTv = null;

    payTenBtn.setOnClickListener(null);
    payTenBtn = null;
    payTwentyBtn.setOnClickListener(null);
    payTwentyBtn = null;
    payFiftyBtn.setOnClickListener(null);
    payFiftyBtn = null;
    payHundredBtn.setOnClickListener(null);
    payHundredBtn = null;
    closeBtn.setOnClickListener(null);
    closeBtn = null;

    this.target = null;
  }
}

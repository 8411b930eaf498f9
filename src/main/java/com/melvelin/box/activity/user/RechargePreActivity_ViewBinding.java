/*
 * Binds RechargePreActivity's countdown label and five buttons. The four amount buttons all call
 * http4RechargePreCreate with the clicked view, and the close button calls exit. Each button is
 * kept in its own field so unbind can remove its listener and clear the reference.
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

public class RechargePreActivity_ViewBinding<T extends RechargePreActivity> implements Unbinder {
  protected T target;

  /**
   * Held only so unbind can detach the listener from the matching button; the other button fields
   * follow the same rule.
   */
  private View view2131492991;

  private View view2131492992;

  private View view2131492993;

  private View view2131492994;

  private View view2131492979;

  @UiThread
  public RechargePreActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Fails with an error naming the field if the view is absent or not a TextView.
    target.mCountDownTimeTv = Utils.findRequiredViewAsType(source, R.id.count_down_time_tv, "field 'mCountDownTimeTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.pay_ten_btn, "method 'http4RechargePreCreate'");
    view2131492991 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Passing the clicked view p0 lets the shared method tell the four amounts apart by id.
        target.http4RechargePreCreate(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.pay_twenty_btn, "method 'http4RechargePreCreate'");
    view2131492992 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.http4RechargePreCreate(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.pay_fifty_btn, "method 'http4RechargePreCreate'");
    view2131492993 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.http4RechargePreCreate(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.pay_hundred_btn, "method 'http4RechargePreCreate'");
    view2131492994 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.http4RechargePreCreate(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.close_btn, "method 'exit'");
    view2131492979 = view;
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
    // A second call throws, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mCountDownTimeTv = null;

    // Listeners are removed before the references are dropped, so the buttons stop calling into
    // the activity.
    view2131492991.setOnClickListener(null);
    view2131492991 = null;
    view2131492992.setOnClickListener(null);
    view2131492992 = null;
    view2131492993.setOnClickListener(null);
    view2131492993 = null;
    view2131492994.setOnClickListener(null);
    view2131492994 = null;
    view2131492979.setOnClickListener(null);
    view2131492979 = null;

    this.target = null;
  }
}

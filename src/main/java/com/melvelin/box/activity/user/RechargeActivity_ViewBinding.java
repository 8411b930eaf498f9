/*
 * Binds RechargeActivity's countdown label and QR image by id and wires the done button to exit.
 * It keeps that button so unbind can detach its listener and clear all the fields.
 */
package com.melvelin.box.activity.user;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melvelin.box.R;

public class RechargeActivity_ViewBinding<T extends RechargeActivity> implements Unbinder {
  protected T target;

  /**
   * Held only so unbind can remove the listener from this button.
   */
  private View view2131492990;

  @UiThread
  public RechargeActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Fails with an error naming the field if the view is missing or of another type.
    target.mCountDownTimeTv = Utils.findRequiredViewAsType(source, R.id.count_down_time_tv, "field 'mCountDownTimeTv'", TextView.class);
    target.qcodeIv = Utils.findRequiredViewAsType(source, R.id.qcode_iv, "field 'qcodeIv'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.recharege_over_btn, "method 'exit'");
    view2131492990 = view;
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
    // Calling unbind a second time throws, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mCountDownTimeTv = null;
    target.qcodeIv = null;

    view2131492990.setOnClickListener(null);
    view2131492990 = null;

    this.target = null;
  }
}

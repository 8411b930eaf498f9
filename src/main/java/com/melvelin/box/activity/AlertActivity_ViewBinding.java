/*
 * Binds an AlertActivity to its layout. The constructor looks up two text views and the close
 * button in source, stores the views in the activity's fields and routes debounced clicks to
 * close. unbind undoes this by nulling those fields, the listener and its own target, so it can
 * run only once, after the constructor.
 */
package com.melvelin.box.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melvelin.box.R;

/**
 * Wires the countdown and remark views and the close-button click into an AlertActivity.
 */
public class AlertActivity_ViewBinding<T extends AlertActivity> implements Unbinder {
  protected T target;

  private View closeBtnView;

  @UiThread
  public AlertActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.mCountDownTimeTv = Utils.findRequiredViewAsType(source, R.id.count_down_time_tv, "field 'mCountDownTimeTv'", TextView.class);
    target.remarkTv = Utils.findRequiredViewAsType(source, R.id.remark_tv, "field 'remarkTv'", TextView.class);
    // findRequiredView throws when the layout has no close_btn, and the quoted text names the
    // bound method in that error.
    view = Utils.findRequiredView(source, R.id.close_btn, "method 'close'");
    closeBtnView = view;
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
    // A second unbind throws, because target is cleared at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mCountDownTimeTv = null;
    target.remarkTv = null;

    // Removing the listener drops the click handler's reference to target.
    closeBtnView.setOnClickListener(null);
    closeBtnView = null;

    this.target = null;
  }
}

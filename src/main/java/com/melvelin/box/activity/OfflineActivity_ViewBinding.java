/*
 * ButterKnife view binding for OfflineActivity. The constructor looks up the countdown TextView
 * and the settings button in the given root view, stores the label in the activity field and wires
 * the button to sysSetting() through a debouncing click listener. unbind() reverses this by
 * clearing the field and the listener, and it may be called only once.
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

public class OfflineActivity_ViewBinding<T extends OfflineActivity> implements Unbinder {
  protected T target;

  private View view2131492988;

  @UiThread
  public OfflineActivity_ViewBinding(final T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has another type; the string
    // names the field in that error.
    target.mCountDownTimeTv = Utils.findRequiredViewAsType(source, R.id.count_down_time_tv, "field 'mCountDownTimeTv'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.sys_setting_btn, "method 'sysSetting'");
    view2131492988 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.sysSetting();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind(), after target was nulled, fails here instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mCountDownTimeTv = null;

    view2131492988.setOnClickListener(null);
    view2131492988 = null;

    this.target = null;
  }
}

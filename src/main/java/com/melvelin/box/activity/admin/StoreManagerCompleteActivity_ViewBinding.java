/*
 * Binds a StoreManagerCompleteActivity to its layout. The constructor fills the stored-count field
 * from source, routes debounced exit-button clicks to exit and keeps the button so unbind can
 * detach its listener. unbind nulls the field, the listener and the target, so it works only once.
 */
package com.melvelin.box.activity.admin;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melvelin.box.R;

/**
 * Wires the stored-count view and the exit-button click into a StoreManagerCompleteActivity.
 */
public class StoreManagerCompleteActivity_ViewBinding<T extends StoreManagerCompleteActivity> implements Unbinder {
  protected T target;

  private View exitBtnView;

  @UiThread
  public StoreManagerCompleteActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.mStoreCountTv = Utils.findRequiredViewAsType(source, R.id.store_count_tv, "field 'mStoreCountTv'", TextView.class);
    // This throws when the layout has no exit_btn, and the view can be any type because only its
    // click listener is used.
    view = Utils.findRequiredView(source, R.id.exit_btn, "method 'exit'");
    exitBtnView = view;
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
    // A second unbind throws, because target is cleared at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mStoreCountTv = null;

    exitBtnView.setOnClickListener(null);
    exitBtnView = null;

    this.target = null;
  }
}

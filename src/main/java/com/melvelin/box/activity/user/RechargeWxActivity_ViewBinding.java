/*
 * Binds a RechargeWxActivity to its layout. The countdown TextView and the QR ImageView are
 * written into the activity's fields, and recharege_over_btn gets a debounced listener that calls
 * exit. unbind reverses this once by nulling the fields and the listener; a second call throws.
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

public class RechargeWxActivity_ViewBinding<T extends RechargeWxActivity> implements Unbinder {
  protected T target;

  /**
   * Held so that unbind can remove its click listener.
   */
  private View rechargeOverBtn;

  @UiThread
  public RechargeWxActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.mCountDownTimeTv = Utils.findRequiredViewAsType(source, R.id.count_down_time_tv, "field 'mCountDownTimeTv'", TextView.class);
    // Checked here only as an ImageView; the activity looks up the same id again as a
    // SimpleDraweeView.
    target.qcodeIv = Utils.findRequiredViewAsType(source, R.id.qcode_iv, "field 'qcodeIv'", ImageView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.recharege_over_btn, "method 'exit'");
    rechargeOverBtn = view;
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
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mCountDownTimeTv = null;
    target.qcodeIv = null;

    rechargeOverBtn.setOnClickListener(null);
    rechargeOverBtn = null;

    this.target = null;
  }
}

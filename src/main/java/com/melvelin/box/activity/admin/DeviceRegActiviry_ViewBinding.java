/*
 * ButterKnife binding for DeviceRegActiviry. One lookup of the submit button supplies both the
 * mSubmitBtn field, after a type-checked cast, and the click source wired to submitCode() through
 * a debouncing listener. The code EditText is bound by its id. unbind() nulls both fields, removes
 * the listener and clears target, and throws if it is called a second time.
 */
package com.melvelin.box.activity.admin;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melvelin.box.R;

public class DeviceRegActiviry_ViewBinding<T extends DeviceRegActiviry> implements Unbinder {
  protected T target;

  private View view2131492981;

  @UiThread
  public DeviceRegActiviry_ViewBinding(final T target, View source) {
    this.target = target;

    target.mDeviceCodeEdit = Utils.findRequiredViewAsType(source, R.id.device_code_edit, "field 'mDeviceCodeEdit'", EditText.class);
    View view;
    // The description names both the field and the method, so an error about a missing view
    // reports both bindings that needed it.
    view = Utils.findRequiredView(source, R.id.submit_btn, "field 'mSubmitBtn' and method 'submitCode'");
    target.mSubmitBtn = Utils.castView(view, R.id.submit_btn, "field 'mSubmitBtn'", Button.class);
    view2131492981 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.submitCode();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mDeviceCodeEdit = null;
    target.mSubmitBtn = null;

    // Removing the listener drops the anonymous listener's reference to target along with the
    // stored view.
    view2131492981.setOnClickListener(null);
    view2131492981 = null;

    this.target = null;
  }
}

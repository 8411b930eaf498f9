/*
 * Binds an AdminIndexActivity to its layout. The constructor finds six views in source and stores
 * them in the activity's fields. It then attaches debounced listeners to the setting,
 * store-clothes and exit buttons, each calling the matching activity method, and keeps each button
 * so unbind can remove its listener later. unbind nulls the six fields, the three button
 * references and its own target. Run the constructor once per layout and call unbind at most once
 * after it.
 */
package com.melvelin.box.activity.admin;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.melvelin.box.R;

/**
 * Wires the admin details, the banner and the three buttons into an AdminIndexActivity.
 */
public class AdminIndexActivity_ViewBinding<T extends AdminIndexActivity> implements Unbinder {
  protected T target;

  private View settingBtnView;

  private View storeClothesBtnView;

  private View exitBtnView;

  @UiThread
  public AdminIndexActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Each lookup throws when the id is missing or the view has a different type, and the quoted
    // text names the field in that error.
    target.nameTv = Utils.findRequiredViewAsType(source, R.id.name_tv, "field 'nameTv'", TextView.class);
    target.numbeTv = Utils.findRequiredViewAsType(source, R.id.numbe_tv, "field 'numbeTv'", TextView.class);
    target.deviceNumberTv = Utils.findRequiredViewAsType(source, R.id.device_number_tv, "field 'deviceNumberTv'", TextView.class);
    target.deviceStatus = Utils.findRequiredViewAsType(source, R.id.device_status_tv, "field 'deviceStatus'", TextView.class);
    target.convenientBanner = Utils.findRequiredViewAsType(source, R.id.convenientBanner, "field 'convenientBanner'", ConvenientBanner.class);
    target.countDownTime = Utils.findRequiredViewAsType(source, R.id.count_down_time_tv, "field 'countDownTime'", TextView.class);
    view = Utils.findRequiredView(source, R.id.setting_btn, "method 'setting'");
    settingBtnView = view;
    // The debouncing listener stops a quick double tap from calling setting twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setting();
      }
    });
    view = Utils.findRequiredView(source, R.id.store_clothes_btn, "method 'storeClothes'");
    storeClothesBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.storeClothes();
      }
    });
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

    target.nameTv = null;
    target.numbeTv = null;
    target.deviceNumberTv = null;
    target.deviceStatus = null;
    target.convenientBanner = null;
    target.countDownTime = null;

    // Removing each listener means the buttons no longer hold a reference to target once unbind
    // returns.
    settingBtnView.setOnClickListener(null);
    settingBtnView = null;
    storeClothesBtnView.setOnClickListener(null);
    storeClothesBtnView = null;
    exitBtnView.setOnClickListener(null);
    exitBtnView = null;

    this.target = null;
  }
}

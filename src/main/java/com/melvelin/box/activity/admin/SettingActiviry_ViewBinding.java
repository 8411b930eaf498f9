/*
 * Wires the settings screen's views to SettingActiviry. The constructor looks up each view in
 * source, stores the grid and upgrade button into the target's fields, and attaches listeners that
 * forward clicks to testBox, upgrade, sysSetting and exit. unbind reverses each of these steps and
 * may be called once.
 */
package com.melvelin.box.activity.admin;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melvelin.box.R;

public class SettingActiviry_ViewBinding<T extends SettingActiviry> implements Unbinder {
  protected T target;

  private View boxGvView;

  private View upgradeBtnView;

  private View sysSettingView;

  private View backBtnView;

  @UiThread
  public SettingActiviry_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails at bind time with this description string if the layout lacks the id.
    view = Utils.findRequiredView(source, R.id.box_gv, "field 'mBoxGv' and method 'testBox'");
    target.mBoxGv = Utils.castView(view, R.id.box_gv, "field 'mBoxGv'", GridView.class);
    boxGvView = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> p0, View p1, int p2, long p3) {
        // Only the position is passed on; the adapter view, item view and row id are dropped.
        target.testBox(p2);
      }
    });
    view = Utils.findRequiredView(source, R.id.upgrade_btn, "field 'mUpgradeBtn' and method 'upgrade'");
    target.mUpgradeBtn = Utils.castView(view, R.id.upgrade_btn, "field 'mUpgradeBtn'", Button.class);
    upgradeBtnView = view;
    // DebouncingOnClickListener ignores a repeat click arriving before it re-enables, so a quick
    // double tap calls upgrade once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.upgrade();
      }
    });
    view = Utils.findRequiredView(source, R.id.sys_setting_btn, "method 'sysSetting'");
    sysSettingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.sysSetting();
      }
    });
    view = Utils.findRequiredView(source, R.id.back_btn, "method 'exit'");
    backBtnView = view;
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
    // A second unbind throws, because target is nulled at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Clearing the injected fields and listeners drops the references between the binding, the
    // views and the activity.
    target.mBoxGv = null;
    target.mUpgradeBtn = null;

    ((AdapterView<?>) boxGvView).setOnItemClickListener(null);
    boxGvView = null;
    upgradeBtnView.setOnClickListener(null);
    upgradeBtnView = null;
    sysSettingView.setOnClickListener(null);
    sysSettingView = null;
    backBtnView.setOnClickListener(null);
    backBtnView = null;

    this.target = null;
  }
}

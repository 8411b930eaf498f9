/*
 * Fills the view fields of a UserIndexActivity from its layout and routes clicks on three buttons
 * to takeClothes, storeClothes and exit. The buttons are not assigned to any activity field; this
 * class keeps them privately so unbind can remove their listeners. Lookups run once in the
 * constructor on the UI thread, and unbind nulls every assigned field, drops the listeners and
 * then the target, after which a second call throws.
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

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.melvelin.box.R;

public class UserIndexActivity_ViewBinding<T extends UserIndexActivity> implements Unbinder {
  protected T target;

  /**
   * Held only for unbinding; the activity reaches this button solely through its click method.
   */
  private View takeBtnView;

  private View rechargeBtnView;

  private View exitBtnView;

  @UiThread
  public UserIndexActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws, naming the field in its message, when the layout lacks the id
    // or the view is of another type, so a mismatch fails at bind time.
    target.convenientBanner = Utils.findRequiredViewAsType(source, R.id.convenientBanner, "field 'convenientBanner'", ConvenientBanner.class);
    target.countDownTime = Utils.findRequiredViewAsType(source, R.id.count_down_time_tv, "field 'countDownTime'", TextView.class);
    target.balanceMoneyTv = Utils.findRequiredViewAsType(source, R.id.balance_money_tv, "field 'balanceMoneyTv'", TextView.class);
    target.washStatusTv = Utils.findRequiredViewAsType(source, R.id.wash_status_tv, "field 'washStatusTv'", TextView.class);
    target.sexTv = Utils.findRequiredViewAsType(source, R.id.sex_tv, "field 'sexTv'", TextView.class);
    target.userCodeTv = Utils.findRequiredViewAsType(source, R.id.user_code_tv, "field 'userCodeTv'", TextView.class);
    target.deviceNumberTv = Utils.findRequiredViewAsType(source, R.id.device_number_tv, "field 'deviceNumberTv'", TextView.class);
    target.userNameTv = Utils.findRequiredViewAsType(source, R.id.user_name_tv, "field 'userNameTv'", TextView.class);
    target.schoolYearTv = Utils.findRequiredViewAsType(source, R.id.school_year_tv, "field 'schoolYearTv'", TextView.class);
    target.scoreTv = Utils.findRequiredViewAsType(source, R.id.score_tv, "field 'scoreTv'", TextView.class);
    target.cleanTv = Utils.findRequiredViewAsType(source, R.id.clean_tv, "field 'cleanTv'", TextView.class);
    target.userLevelIv = Utils.findRequiredViewAsType(source, R.id.user_level_iv, "field 'userLevelIv'", ImageView.class);
    target.washStatusType = Utils.findRequiredViewAsType(source, R.id.wash_status_type, "field 'washStatusType'", TextView.class);
    target.washStatusNumber = Utils.findRequiredViewAsType(source, R.id.wash_status_number, "field 'washStatusNumber'", TextView.class);
    target.washStatusTime = Utils.findRequiredViewAsType(source, R.id.wash_status_time, "field 'washStatusTime'", TextView.class);
    // A plain findRequiredView is enough because the button serves only as a click source and is
    // never cast or stored on the activity.
    view = Utils.findRequiredView(source, R.id.take_btn, "method 'takeClothes'");
    takeBtnView = view;
    // Debouncing drops rapid repeat clicks, so a double tap runs takeClothes once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.takeClothes();
      }
    });
    view = Utils.findRequiredView(source, R.id.recharege_btn, "method 'storeClothes'");
    rechargeBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.storeClothes();
      }
    });
    // A tap here leads to the activity's exit, which also stops the banner and clears the user
    // cache.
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
    // A null target marks an instance that has already been unbound.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.convenientBanner = null;
    target.countDownTime = null;
    target.balanceMoneyTv = null;
    target.washStatusTv = null;
    target.sexTv = null;
    target.userCodeTv = null;
    target.deviceNumberTv = null;
    target.userNameTv = null;
    target.schoolYearTv = null;
    target.scoreTv = null;
    target.cleanTv = null;
    target.userLevelIv = null;
    target.washStatusType = null;
    target.washStatusNumber = null;
    target.washStatusTime = null;

    // Each listener is removed before its reference is dropped, so the button no longer holds the
    // anonymous class that refers to the activity.
    takeBtnView.setOnClickListener(null);
    takeBtnView = null;
    rechargeBtnView.setOnClickListener(null);
    rechargeBtnView = null;
    exitBtnView.setOnClickListener(null);
    exitBtnView = null;

    this.target = null;
  }
}

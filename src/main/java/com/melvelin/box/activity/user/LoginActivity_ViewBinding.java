/*
 * Connects LoginActivity to its layout. The constructor looks up the five annotated fields by id
 * and casts them. It then attaches click listeners to four views, which call takeClick,
 * loginBgOnclick, close and sendHttp4Login. Each clicked view is kept in a field so that unbind
 * can later detach its listener; unbind clears every field it set and may run only once.
 */
package com.melvelin.box.activity.user;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.melvelin.box.R;

public class LoginActivity_ViewBinding<T extends LoginActivity> implements Unbinder {
  /**
   * The activity whose fields are filled; unbind sets it to null, which marks the binding as
   * cleared.
   */
  protected T target;

  /**
   * Kept only so unbind can remove the listener from the same view it was set on; the other three
   * view fields follow the same rule.
   */
  private View view2131492984;

  private View view2131492982;

  private View view2131492979;

  private View view2131492987;

  @UiThread
  public LoginActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Fails with an error naming the field if the view is missing or not of the given type, so
    // layout ids and fields must stay in step.
    target.convenientBanner = Utils.findRequiredViewAsType(source, R.id.convenientBanner, "field 'convenientBanner'", ConvenientBanner.class);
    target.countDownTime = Utils.findRequiredViewAsType(source, R.id.count_down_time_tv, "field 'countDownTime'", TextView.class);
    target.takeBoxNumberTv = Utils.findRequiredViewAsType(source, R.id.take_box_numbe_tv, "field 'takeBoxNumberTv'", EditText.class);
    target.userAccountEt = Utils.findRequiredViewAsType(source, R.id.user_account_et, "field 'userAccountEt'", EditText.class);
    target.userPwdEt = Utils.findRequiredViewAsType(source, R.id.user_pwd_et, "field 'userPwdEt'", EditText.class);
    view = Utils.findRequiredView(source, R.id.take_btn, "method 'takeClick'");
    view2131492984 = view;
    // The debouncing listener drops a click that arrives before the previous one has been
    // re-enabled, which guards against a double submit.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.takeClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.user_login_bg_iv, "method 'loginBgOnclick'");
    view2131492982 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.loginBgOnclick();
      }
    });
    view = Utils.findRequiredView(source, R.id.close_btn, "method 'close'");
    view2131492979 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.close();
      }
    });
    view = Utils.findRequiredView(source, R.id.login_btn, "method 'sendHttp4Login'");
    view2131492987 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.sendHttp4Login();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind call throws instead of touching fields that are already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.convenientBanner = null;
    target.countDownTime = null;
    target.takeBoxNumberTv = null;
    target.userAccountEt = null;
    target.userPwdEt = null;

    // Listeners are removed before the references are dropped, so the views stop calling back into
    // the activity.
    view2131492984.setOnClickListener(null);
    view2131492984 = null;
    view2131492982.setOnClickListener(null);
    view2131492982 = null;
    view2131492979.setOnClickListener(null);
    view2131492979 = null;
    view2131492987.setOnClickListener(null);
    view2131492987 = null;

    this.target = null;
  }
}

/*
 * Binds AdActivity's banner field for Butter Knife: the constructor looks up the required view by
 * id in the source view and assigns it to the target, and unbind nulls that field and the stored
 * target.
 */
package com.melvelin.box.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.melvelin.box.R;

public class AdActivity_ViewBinding<T extends AdActivity> implements Unbinder {
  protected T target;

  @UiThread
  public AdActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.convenientBanner = Utils.findRequiredViewAsType(source, R.id.convenientBanner, "field 'convenientBanner'", ConvenientBanner.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.convenientBanner = null;

    this.target = null;
  }
}

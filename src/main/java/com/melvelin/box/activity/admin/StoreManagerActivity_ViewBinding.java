/*
 * Connects StoreManagerActivity's three clickable views. Both box images call chooseBox with the
 * clicked view, which the activity uses to tell them apart, and the close image calls close. No
 * fields are injected, so unbind only detaches the listeners and drops references; a second unbind
 * throws.
 */
package com.melvelin.box.activity.admin;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melvelin.box.R;

public class StoreManagerActivity_ViewBinding<T extends StoreManagerActivity> implements Unbinder {
  protected T target;

  private View smallBoxIvView;

  private View bigBoxIvView;

  private View closeIvView;

  @UiThread
  public StoreManagerActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.small_box_iv, "method 'chooseBox'");
    smallBoxIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Passing p0 through is what lets chooseBox switch on the view id.
        target.chooseBox(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.big_box_iv, "method 'chooseBox'");
    bigBoxIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Same method as the small box; only the view id differs.
        target.chooseBox(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.close_iv, "method 'close'");
    closeIvView = view;
    // Debounced like the others, so a rapid double tap fires close once.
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
    // The target is nulled at the end, which is how a repeated unbind is detected.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    smallBoxIvView.setOnClickListener(null);
    smallBoxIvView = null;
    bigBoxIvView.setOnClickListener(null);
    bigBoxIvView = null;
    closeIvView.setOnClickListener(null);
    closeIvView = null;

    this.target = null;
  }
}

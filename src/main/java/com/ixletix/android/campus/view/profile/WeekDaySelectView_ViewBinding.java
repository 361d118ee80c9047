/*
 * Binds WeekDaySelectView's day container and its from and to spinners to views under source, and
 * nulls them in unbind(). The one-argument constructor makes the view its own search root. A
 * missing id or a wrong view class throws IllegalStateException. unbind() works once and throws on
 * a repeat call.
 */
package com.ixletix.android.campus.view.profile;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixletix.android.campus.R;

/**
 * Binds the views of WeekDaySelectView to the inflated layout; unbind() releases them.
 */
public class WeekDaySelectView_ViewBinding implements Unbinder {
  private WeekDaySelectView target;

  @UiThread
  public WeekDaySelectView_ViewBinding(WeekDaySelectView target) {
    this(target, target);
  }

  @UiThread
  public WeekDaySelectView_ViewBinding(final WeekDaySelectView target, View source) {
    this.target = target;

    // day_container may be any ViewGroup; only the two spinners require a specific class.
    target.mDayContainer = Utils.findRequiredViewAsType(source, R.id.day_container, "field 'mDayContainer'", ViewGroup.class);
    target.mFromSpinner = Utils.findRequiredViewAsType(source, R.id.from_spinner, "field 'mFromSpinner'", Spinner.class);
    target.mToSpinner = Utils.findRequiredViewAsType(source, R.id.to_spinner, "field 'mToSpinner'", Spinner.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WeekDaySelectView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDayContainer = null;
    target.mFromSpinner = null;
    target.mToSpinner = null;
  }
}

/*
 * Links a DayView to the two text views of its layout, and on unbind clears those links. The
 * constructors must run on the UI thread.
 */
package com.ixletix.android.campus.view.schedule;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixletix.android.campus.R;

/**
 * Binds the views of DayView to the inflated layout; unbind() releases them.
 */
public class DayView_ViewBinding implements Unbinder {
  private DayView target;

  @UiThread
  public DayView_ViewBinding(DayView target) {
    // The one-argument form looks the views up inside the DayView itself, so it serves a view that
    // inflated its own layout.
    this(target, target);
  }

  @UiThread
  public DayView_ViewBinding(final DayView target, View source) {
    this.target = target;

    // ButterKnife throws here when the id is missing or the view is not a TextView; the quoted
    // field name goes into that message.
    target.mDayTitleView = Utils.findRequiredViewAsType(source, R.id.day_title, "field 'mDayTitleView'", TextView.class);
    target.mDayValueView = Utils.findRequiredViewAsType(source, R.id.day_value, "field 'mDayValueView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DayView target = this.target;
    // The first unbind nulls target, so a second call fails loudly instead of passing unnoticed.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDayTitleView = null;
    target.mDayValueView = null;
  }
}

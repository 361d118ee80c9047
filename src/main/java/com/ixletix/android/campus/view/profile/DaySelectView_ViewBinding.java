/*
 * Binds DaySelectView's single text field to the TextView with id text and clears it in unbind().
 * With the one-argument constructor the view searches its own children. A second unbind() throws
 * because target is already null.
 */
package com.ixletix.android.campus.view.profile;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixletix.android.campus.R;

/**
 * Binds the views of DaySelectView to the inflated layout; unbind() releases them.
 */
public class DaySelectView_ViewBinding implements Unbinder {
  private DaySelectView target;

  @UiThread
  public DaySelectView_ViewBinding(DaySelectView target) {
    this(target, target);
  }

  @UiThread
  public DaySelectView_ViewBinding(final DaySelectView target, View source) {
    this.target = target;

    // Throws IllegalStateException if the id is missing or the view is not a TextView.
    target.mText = Utils.findRequiredViewAsType(source, R.id.text, "field 'mText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DaySelectView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mText = null;
  }
}

/*
 * Finds the counter container of a coursework parent row by id, as a LinearLayout, and stores it
 * on the holder; unbind() drops that reference and the holder. A missing id or a view of another
 * type makes the constructor throw, and a second unbind() throws IllegalStateException.
 */
package com.ixletix.android.campus.adapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixletix.android.campus.R;

/**
 * Binds the views of CourseworkAdapter.CourseworkParentViewHolder to the inflated layout; unbind() releases them.
 */
public class CourseworkAdapter$CourseworkParentViewHolder_ViewBinding implements Unbinder {
  private CourseworkAdapter.CourseworkParentViewHolder target;

  @UiThread
  public CourseworkAdapter$CourseworkParentViewHolder_ViewBinding(final CourseworkAdapter.CourseworkParentViewHolder target, View source) {
    this.target = target;

    target.mCounterContainerLayout = Utils.findRequiredViewAsType(source, R.id.counter_container, "field 'mCounterContainerLayout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CourseworkAdapter.CourseworkParentViewHolder target = this.target;
    // Rejects a second unbind() on this binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCounterContainerLayout = null;
  }
}

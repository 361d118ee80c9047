/*
 * Puts the course selection screen's RecyclerView into the fragment's field when constructed and
 * removes it in unbind, so the fragment keeps no view after it is released.
 */
package com.ixletix.android.campus.navigation.fragment.course;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixletix.android.campus.R;

/**
 * Binds the views of CourseSelectionFragment to the inflated layout; unbind() releases them.
 */
public class CourseSelectionFragment_ViewBinding implements Unbinder {
  private CourseSelectionFragment target;

  @UiThread
  public CourseSelectionFragment_ViewBinding(final CourseSelectionFragment target, View source) {
    this.target = target;

    // Throws IllegalStateException at construction if recycler_view is missing or is not a
    // RecyclerView.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CourseSelectionFragment target = this.target;
    // A repeated unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
  }
}

/*
 * Copies two views of the grades layout into the fragment's fields and later drops them, so the
 * fragment holds no views after its own are destroyed.
 */
package com.ixletix.android.campus.navigation.fragment.course;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixletix.android.campus.R;

/**
 * Binds the list and the refresh layout of CourseGradesFragment; unbind clears them once.
 */
public class CourseGradesFragment_ViewBinding implements Unbinder {
  private CourseGradesFragment target;

  @UiThread
  public CourseGradesFragment_ViewBinding(CourseGradesFragment target, View source) {
    this.target = target;

    // ButterKnife throws IllegalStateException here if the layout lacks this id or the view under
    // it has another type.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CourseGradesFragment target = this.target;
    // A second unbind fails loudly instead of silently clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mSwipeRefreshLayout = null;
  }
}

/*
 * Binds the syllabus screen's web view and refresh layout on construction and clears them in
 * unbind, which may run once per instance.
 */
package com.ixletix.android.campus.navigation.fragment.course;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixletix.android.campus.R;
import com.ixletix.android.campus.view.web.NestedScrollWebView;

/**
 * Binds the views of CourseSyllabusFragment to the inflated layout; unbind() releases them.
 */
public class CourseSyllabusFragment_ViewBinding implements Unbinder {
  private CourseSyllabusFragment target;

  @UiThread
  public CourseSyllabusFragment_ViewBinding(final CourseSyllabusFragment target, View source) {
    this.target = target;

    // The web view field is looked up under module_description, not a syllabus id, and must be a
    // NestedScrollWebView or binding throws.
    target.mWebView = Utils.findRequiredViewAsType(source, R.id.module_description, "field 'mWebView'", NestedScrollWebView.class);
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CourseSyllabusFragment target = this.target;
    // A second unbind throws IllegalStateException because the first one nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mWebView = null;
    target.mSwipeRefreshLayout = null;
  }
}

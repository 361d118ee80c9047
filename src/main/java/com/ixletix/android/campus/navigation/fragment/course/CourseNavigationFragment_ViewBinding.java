/*
 * Connects the course navigation fragment to its tab strip and view pager when built against the
 * inflated view, and releases both in unbind; unbind must follow the constructor exactly once.
 */
package com.ixletix.android.campus.navigation.fragment.course;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixletix.android.campus.R;
import com.ixletix.android.campus.view.PagerSlidingTabStrip;

/**
 * Binds the views of CourseNavigationFragment to the inflated layout; unbind() releases them.
 */
public class CourseNavigationFragment_ViewBinding implements Unbinder {
  private CourseNavigationFragment target;

  @UiThread
  public CourseNavigationFragment_ViewBinding(final CourseNavigationFragment target, View source) {
    this.target = target;

    // The tab strip is bound as PagerSlidingTabStrip, unlike the SlidingTabLayout bound by the
    // roster, courses and coursework screens.
    target.mPagerTitle = Utils.findRequiredViewAsType(source, R.id.pager_title, "field 'mPagerTitle'", PagerSlidingTabStrip.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'mViewPager'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CourseNavigationFragment target = this.target;
    // Throws on a repeated call, since the first call already nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPagerTitle = null;
    target.mViewPager = null;
  }
}

/*
 * Hands the courses screen its tab layout and pager by looking them up in the inflated view, and
 * takes them back in unbind; call unbind once only.
 */
package com.ixletix.android.campus.navigation.fragment.course;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixletix.android.campus.R;
import com.ixletix.android.campus.view.CustomViewPager;
import com.ixletix.android.campus.view.SlidingTabLayout;

/**
 * Binds the views of CoursesFragment to the inflated layout; unbind() releases them.
 */
public class CoursesFragment_ViewBinding implements Unbinder {
  private CoursesFragment target;

  @UiThread
  public CoursesFragment_ViewBinding(final CoursesFragment target, View source) {
    this.target = target;

    // SlidingTabLayout and CustomViewPager are checked at bind time; a different view class under
    // these ids throws.
    target.mPagerTitle = Utils.findRequiredViewAsType(source, R.id.pager_title, "field 'mPagerTitle'", SlidingTabLayout.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'mViewPager'", CustomViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CoursesFragment target = this.target;
    // A second unbind finds target null and throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPagerTitle = null;
    target.mViewPager = null;
  }
}

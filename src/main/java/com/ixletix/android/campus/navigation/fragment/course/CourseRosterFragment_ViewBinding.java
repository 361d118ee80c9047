/*
 * Looks up the roster screen's tab layout and pager by id when built and assigns them to the
 * fragment, then nulls both in unbind. Each instance supports one bind and one unbind.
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
 * Binds the views of CourseRosterFragment to the inflated layout; unbind() releases them.
 */
public class CourseRosterFragment_ViewBinding implements Unbinder {
  private CourseRosterFragment target;

  @UiThread
  public CourseRosterFragment_ViewBinding(final CourseRosterFragment target, View source) {
    this.target = target;

    // Bound as SlidingTabLayout and CustomViewPager; if the layout holds other view classes under
    // these ids, the type check throws at bind time.
    target.mPagerTitle = Utils.findRequiredViewAsType(source, R.id.pager_title, "field 'mPagerTitle'", SlidingTabLayout.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'mViewPager'", CustomViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CourseRosterFragment target = this.target;
    // Guards against a second unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPagerTitle = null;
    target.mViewPager = null;
  }
}

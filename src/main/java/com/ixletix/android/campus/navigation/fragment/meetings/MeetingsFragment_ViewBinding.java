/*
 * Binds a MeetingsFragment's TabLayout and ViewPager from its inflated layout, and nulls both in
 * unbind(), which throws if called again.
 */
package com.ixletix.android.campus.navigation.fragment.meetings;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixletix.android.campus.R;

/**
 * Binds the views of MeetingsFragment to the inflated layout; unbind() releases them.
 */
public class MeetingsFragment_ViewBinding implements Unbinder {
  private MeetingsFragment target;

  @UiThread
  public MeetingsFragment_ViewBinding(final MeetingsFragment target, View source) {
    this.target = target;

    // Throws if R.id.tab_layout is missing or is not a TabLayout. The quoted field text appears in
    // that error.
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'mTabLayout'", TabLayout.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'mViewPager'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MeetingsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // A null target marks the binding as released, which makes any later unbind() throw.
    this.target = null;

    target.mTabLayout = null;
    target.mViewPager = null;
  }
}

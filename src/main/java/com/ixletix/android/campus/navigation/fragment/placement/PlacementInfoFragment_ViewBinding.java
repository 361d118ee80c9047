/*
 * Wires a PlacementInfoFragment's tab strip and view pager to views found in an inflated layout,
 * and sets those fields back to null on unbind. The constructor runs on the UI thread after
 * inflation, and unbind may run only once per binder.
 */
package com.ixletix.android.campus.navigation.fragment.placement;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixletix.android.campus.R;
import com.ixletix.android.campus.view.PagerSlidingTabStrip;

/**
 * Binds the views of PlacementInfoFragment to the inflated layout; unbind() releases them.
 */
public class PlacementInfoFragment_ViewBinding implements Unbinder {
  private PlacementInfoFragment target;

  @UiThread
  public PlacementInfoFragment_ViewBinding(final PlacementInfoFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws at bind time if the layout lacks this id or the view has
    // another type, so a broken layout fails here rather than leaving the field null.
    target.mPagerSlidingTabStrip = Utils.findRequiredViewAsType(source, R.id.pager_title, "field 'mPagerSlidingTabStrip'", PagerSlidingTabStrip.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'mViewPager'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PlacementInfoFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPagerSlidingTabStrip = null;
    target.mViewPager = null;
  }
}

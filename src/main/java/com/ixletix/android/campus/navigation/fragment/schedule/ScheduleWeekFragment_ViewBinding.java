/*
 * Assigns ScheduleWeekFragment's day strip container and day ViewPager from its inflated layout.
 * Both lookups are required, so a missing id or a wrong view type throws. unbind sets both fields
 * to null and throws when it is called a second time.
 */
package com.ixletix.android.campus.navigation.fragment.schedule;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixletix.android.campus.R;

/**
 * Binds the day strip and the day pager of ScheduleWeekFragment; unbind clears them once.
 */
public class ScheduleWeekFragment_ViewBinding implements Unbinder {
  private ScheduleWeekFragment target;

  @UiThread
  public ScheduleWeekFragment_ViewBinding(ScheduleWeekFragment target, View source) {
    this.target = target;

    // days_container must be a LinearLayout, because the fragment adds weighted day views to it
    // with LinearLayout parameters.
    target.mDaysContainer = Utils.findRequiredViewAsType(source, R.id.days_container, "field 'mDaysContainer'", LinearLayout.class);
    target.mWeekPager = Utils.findRequiredViewAsType(source, R.id.week_pager, "field 'mWeekPager'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ScheduleWeekFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDaysContainer = null;
    target.mWeekPager = null;
  }
}

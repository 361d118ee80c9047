/*
 * Connects ScheduleFragment's fields to the views in its layout, and wires the two arrow views to
 * its navigation methods. The constructor looks up each view by id and fails with an exception if
 * a required one is missing. unbind reverses every step. It nulls the fragment's fields, removes
 * the click listeners and drops its own references, so it can be called only once.
 */
package com.ixletix.android.campus.navigation.fragment.schedule;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixletix.android.campus.R;
import com.ixletix.android.campus.view.MoveActionInterceptViewPager;

public class ScheduleFragment_ViewBinding implements Unbinder {
  private ScheduleFragment target;

  private View view2131362178;

  private View view2131362403;

  @UiThread
  public ScheduleFragment_ViewBinding(final ScheduleFragment target, View source) {
    this.target = target;

    View view;
    target.mStartMonthView = Utils.findRequiredViewAsType(source, R.id.start_month, "field 'mStartMonthView'", TextView.class);
    target.mEndMonthView = Utils.findRequiredViewAsType(source, R.id.end_month, "field 'mEndMonthView'", TextView.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'mViewPager'", MoveActionInterceptViewPager.class);
    view = Utils.findRequiredView(source, R.id.left_arrow, "method 'onNavigateBackClicked'");
    view2131362178 = view;
    // DebouncingOnClickListener ignores a click that comes right after another one, so a double
    // tap moves only one week.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNavigateBackClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.right_arrow, "method 'onNavigateForwardClicked'");
    view2131362403 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNavigateForwardClicked();
      }
    });
  }

  /**
   * Clearing target first makes a second call throw instead of touching views that are already
   * released.
   */
  @Override
  @CallSuper
  public void unbind() {
    ScheduleFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mStartMonthView = null;
    target.mEndMonthView = null;
    target.mViewPager = null;

    view2131362178.setOnClickListener(null);
    view2131362178 = null;
    view2131362403.setOnClickListener(null);
    view2131362403 = null;
  }
}

/*
 * Binds six views of the new grades screen and routes taps on the info button to the fragment's
 * onHelpClick. The constructor both assigns fields and installs a listener, so unbind has two
 * duties: null the fields and detach the listener from the button it kept. Until unbind runs, that
 * listener holds the fragment through its captured target.
 */
package com.ixletix.android.campus.navigation.fragment.course;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixletix.android.campus.R;

/**
 * Binds the views and click handlers of CourseNewGradesFragment to the inflated layout; unbind() releases them.
 */
public class CourseNewGradesFragment_ViewBinding implements Unbinder {
  private CourseNewGradesFragment target;

  /**
   * Kept only so unbind can remove the click listener; the button itself is not a field of the
   * fragment.
   */
  private View infoButtonView;

  @UiThread
  public CourseNewGradesFragment_ViewBinding(final CourseNewGradesFragment target, View source) {
    this.target = target;

    View view;
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    target.mGradedRecycler = Utils.findRequiredViewAsType(source, R.id.graded_recycler, "field 'mGradedRecycler'", RecyclerView.class);
    target.mNotGradedRecycler = Utils.findRequiredViewAsType(source, R.id.not_graded_recycler, "field 'mNotGradedRecycler'", RecyclerView.class);
    target.mGradedLayout = Utils.findRequiredViewAsType(source, R.id.graded_layout, "field 'mGradedLayout'", LinearLayout.class);
    target.mScoreTextView = Utils.findRequiredViewAsType(source, R.id.score, "field 'mScoreTextView'", TextView.class);
    target.mScrollView = Utils.findRequiredViewAsType(source, R.id.scroll_view, "field 'mScrollView'", NestedScrollView.class);
    // The description names the handler method, so a missing info_button is reported as needed by
    // onHelpClick.
    view = Utils.findRequiredView(source, R.id.info_button, "method 'onHelpClick'");
    infoButtonView = view;
    // DebouncingOnClickListener ignores clicks that arrive in quick succession, so a fast double
    // tap runs onHelpClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onHelpClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CourseNewGradesFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSwipeRefreshLayout = null;
    target.mGradedRecycler = null;
    target.mNotGradedRecycler = null;
    target.mGradedLayout = null;
    target.mScoreTextView = null;
    target.mScrollView = null;

    // Detaching the listener stops a late tap from calling into a fragment whose views are gone.
    infoButtonView.setOnClickListener(null);
    infoButtonView = null;
  }
}

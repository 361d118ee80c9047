/*
 * Looks up ten views of a course grade row by id in the inflated source view and stores each in a
 * field of the holder, then clears them again in unbind(). The constructor needs a source view
 * whose layout has every listed id, because findRequiredViewAsType throws when an id is absent or
 * its view has another type. The holder is kept only until unbind(), which can run only once.
 */
package com.ixletix.android.campus.adapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixletix.android.campus.R;

/**
 * Binds the views of CourseNewGradesAdapter.ViewHolder to the inflated layout; unbind() releases them.
 */
public class CourseNewGradesAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Null once unbind() has run, which is how a second unbind() is detected and rejected.
   */
  private CourseNewGradesAdapter.ViewHolder target;

  @UiThread
  public CourseNewGradesAdapter$ViewHolder_ViewBinding(final CourseNewGradesAdapter.ViewHolder target, View source) {
    this.target = target;

    // The quoted string is used only in the exception message when the lookup fails.
    target.mNameTextView = Utils.findRequiredViewAsType(source, R.id.name, "field 'mNameTextView'", TextView.class);
    target.mWeightTextView = Utils.findRequiredViewAsType(source, R.id.weight, "field 'mWeightTextView'", TextView.class);
    target.mToDateTextView = Utils.findRequiredViewAsType(source, R.id.to_date, "field 'mToDateTextView'", TextView.class);
    target.mCreditTextView = Utils.findRequiredViewAsType(source, R.id.credit, "field 'mCreditTextView'", TextView.class);
    target.mScoreTextView = Utils.findRequiredViewAsType(source, R.id.score, "field 'mScoreTextView'", TextView.class);
    target.mMaxScoreTextView = Utils.findRequiredViewAsType(source, R.id.max_score, "field 'mMaxScoreTextView'", TextView.class);
    target.mPercentTextView = Utils.findRequiredViewAsType(source, R.id.percent, "field 'mPercentTextView'", TextView.class);
    target.mGradedLayout = Utils.findRequiredViewAsType(source, R.id.graded_layout, "field 'mGradedLayout'", LinearLayout.class);
    target.mScoreLayout = Utils.findRequiredViewAsType(source, R.id.score_layout, "field 'mScoreLayout'", LinearLayout.class);
    target.mClickLayout = Utils.findRequiredViewAsType(source, R.id.click, "field 'mClickLayout'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CourseNewGradesAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields, so a repeated call reaches the null check and
    // throws instead of running again.
    this.target = null;

    // Nulling every field lets the row's views be released even while the holder object is still
    // referenced.
    target.mNameTextView = null;
    target.mWeightTextView = null;
    target.mToDateTextView = null;
    target.mCreditTextView = null;
    target.mScoreTextView = null;
    target.mMaxScoreTextView = null;
    target.mPercentTextView = null;
    target.mGradedLayout = null;
    target.mScoreLayout = null;
    target.mClickLayout = null;
  }
}

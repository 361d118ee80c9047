/*
 * Connects CourseGradesViewHolder fields to views in a row by resource id, and sends clicks on the
 * grade item layout to the holder's onGradeClick. unbind undoes all of this once: it nulls the
 * fields and detaches the click listener, and a second call throws.
 */
package com.ixletix.android.campus.adapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixletix.android.campus.R;

public class CourseGradesAdapter$CourseGradesViewHolder_ViewBinding implements Unbinder {
  private CourseGradesAdapter.CourseGradesViewHolder target;

  private View view2131362081;

  @UiThread
  public CourseGradesAdapter$CourseGradesViewHolder_ViewBinding(final CourseGradesAdapter.CourseGradesViewHolder target,
      View source) {
    this.target = target;

    View view;
    // The findRequired lookups throw an exception naming the field when the id is absent from the
    // layout.
    target.name = Utils.findRequiredViewAsType(source, R.id.fullname, "field 'name'", TextView.class);
    target.percent = Utils.findRequiredViewAsType(source, R.id.percent, "field 'percent'", TextView.class);
    view = Utils.findRequiredView(source, R.id.grade_item_layout, "field 'gradeItem' and method 'onGradeClick'");
    target.gradeItem = view;
    // Kept so unbind can remove the click listener from this same view later.
    view2131362081 = view;
    // The debouncing listener drops rapid repeated taps, so one tap cannot start the module screen
    // several times.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onGradeClick(p0);
      }
    });
    target.restrictedText = Utils.findRequiredViewAsType(source, R.id.restricted_text, "field 'restrictedText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CourseGradesAdapter.CourseGradesViewHolder target = this.target;
    // The target is nulled first, so a second unbind call fails here instead of acting on cleared
    // bindings.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.name = null;
    target.percent = null;
    target.gradeItem = null;
    target.restrictedText = null;

    // Detaching the listener stops the view from keeping the holder reachable through the click
    // callback.
    view2131362081.setOnClickListener(null);
    view2131362081 = null;
  }
}

/*
 * Assigns the roster list's RecyclerView to the fragment when built and nulls it in unbind; each
 * binding is bound and unbound once.
 */
package com.ixletix.android.campus.navigation.fragment.course;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixletix.android.campus.R;

/**
 * Binds the list of CourseRosterListFragment; CourseRosterGridFragment has no binding of its own,
 * so ButterKnife uses this one for it too.
 */
public class CourseRosterListFragment_ViewBinding implements Unbinder {
  private CourseRosterListFragment target;

  @UiThread
  public CourseRosterListFragment_ViewBinding(CourseRosterListFragment target, View source) {
    this.target = target;

    // The grid fragment inflates the same screen layout, so recycler_view is found for both the
    // list and the grid.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CourseRosterListFragment target = this.target;
    // A null target means unbind already ran, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
  }
}

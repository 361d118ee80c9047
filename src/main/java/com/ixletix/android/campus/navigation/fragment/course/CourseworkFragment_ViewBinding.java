/*
 * Binds the coursework screen's list and its no-data text view from the inflated layout and nulls
 * both in unbind, which may run only once.
 */
package com.ixletix.android.campus.navigation.fragment.course;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixletix.android.campus.R;

/**
 * Binds the views of CourseworkFragment to the inflated layout; unbind() releases them.
 */
public class CourseworkFragment_ViewBinding implements Unbinder {
  private CourseworkFragment target;

  @UiThread
  public CourseworkFragment_ViewBinding(final CourseworkFragment target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    // The no-data message lives under the error id; any view type other than TextView makes
    // binding throw.
    target.mNoDataTextView = Utils.findRequiredViewAsType(source, R.id.error, "field 'mNoDataTextView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CourseworkFragment target = this.target;
    // A null target means this binding was already unbound.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mNoDataTextView = null;
  }
}

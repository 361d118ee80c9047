/*
 * Connects PlacementTimelineHelpFragment's statuses list to the timeline_statuses view of an
 * inflated layout, and nulls the field on unbind. Each binder binds once in its constructor, and a
 * second unbind throws.
 */
package com.ixletix.android.campus.navigation.fragment.placement;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixletix.android.campus.R;

/**
 * Binds the views of PlacementTimelineHelpFragment to the inflated layout; unbind() releases them.
 */
public class PlacementTimelineHelpFragment_ViewBinding implements Unbinder {
  private PlacementTimelineHelpFragment target;

  @UiThread
  public PlacementTimelineHelpFragment_ViewBinding(final PlacementTimelineHelpFragment target, View source) {
    this.target = target;

    // Throws at bind time if the layout lacks timeline_statuses or that view is not a
    // RecyclerView.
    target.statusesList = Utils.findRequiredViewAsType(source, R.id.timeline_statuses, "field 'statusesList'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PlacementTimelineHelpFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.statusesList = null;
  }
}

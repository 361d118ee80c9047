/*
 * Fills the seven view fields of a PlacementPortalTimelineAdapter.TimelineViewHolder from a
 * timeline row and nulls them again on unbind(). Lookups are confined to the row passed in as
 * source, so other rows using the same ids are not reached.
 */
package com.ixletix.android.campus.adapters.placement;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixletix.android.campus.R;

/**
 * Binds the views of PlacementPortalTimelineAdapter.TimelineViewHolder to the inflated layout; unbind() releases them.
 */
public class PlacementPortalTimelineAdapter$TimelineViewHolder_ViewBinding implements Unbinder {
  private PlacementPortalTimelineAdapter.TimelineViewHolder target;

  @UiThread
  public PlacementPortalTimelineAdapter$TimelineViewHolder_ViewBinding(final PlacementPortalTimelineAdapter.TimelineViewHolder target, View source) {
    this.target = target;

    // date, name and status must be TextViews and icon an ImageView. arrow, placement and divider
    // are returned as a plain View, so any view class works under those ids.
    target.date = Utils.findRequiredViewAsType(source, R.id.placement_date, "field 'date'", TextView.class);
    target.arrow = Utils.findRequiredView(source, R.id.icon_arrow, "field 'arrow'");
    target.name = Utils.findRequiredViewAsType(source, R.id.placement_title, "field 'name'", TextView.class);
    target.placement = Utils.findRequiredView(source, R.id.placement, "field 'placement'");
    target.icon = Utils.findRequiredViewAsType(source, R.id.placement_icon, "field 'icon'", ImageView.class);
    target.status = Utils.findRequiredViewAsType(source, R.id.placement_status, "field 'status'", TextView.class);
    target.divider = Utils.findRequiredView(source, R.id.divider, "field 'divider'");
  }

  @Override
  @CallSuper
  public void unbind() {
    // A second unbind() finds target null and throws IllegalStateException rather than clearing
    // the holder twice.
    PlacementPortalTimelineAdapter.TimelineViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.date = null;
    target.arrow = null;
    target.name = null;
    target.placement = null;
    target.icon = null;
    target.status = null;
    target.divider = null;
  }
}

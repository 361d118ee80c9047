/*
 * Sets the name and statusText fields of a PlacementPortalStatusesAdapter.StatusesViewHolder from
 * a status row, and clears them in unbind().
 */
package com.ixletix.android.campus.adapters.placement;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixletix.android.campus.R;

/**
 * Binds the views of PlacementPortalStatusesAdapter.StatusesViewHolder to the inflated layout; unbind() releases them.
 */
public class PlacementPortalStatusesAdapter$StatusesViewHolder_ViewBinding implements Unbinder {
  private PlacementPortalStatusesAdapter.StatusesViewHolder target;

  @UiThread
  public PlacementPortalStatusesAdapter$StatusesViewHolder_ViewBinding(final PlacementPortalStatusesAdapter.StatusesViewHolder target, View source) {
    this.target = target;

    // Both views must be TextViews under R.id.title and R.id.status_text inside source; otherwise
    // IllegalStateException names the field that failed.
    target.name = Utils.findRequiredViewAsType(source, R.id.title, "field 'name'", TextView.class);
    target.statusText = Utils.findRequiredViewAsType(source, R.id.status_text, "field 'statusText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Once target is nulled the binding has no further use, and calling unbind() again throws.
    PlacementPortalStatusesAdapter.StatusesViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.name = null;
    target.statusText = null;
  }
}

/*
 * Connects the single haveQuestion TextView of a PlacementPortalStatusesAdapter.HeaderViewHolder
 * to the header layout and disconnects it on unbind().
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
 * Binds the views of PlacementPortalStatusesAdapter.HeaderViewHolder to the inflated layout; unbind() releases them.
 */
public class PlacementPortalStatusesAdapter$HeaderViewHolder_ViewBinding implements Unbinder {
  private PlacementPortalStatusesAdapter.HeaderViewHolder target;

  @UiThread
  public PlacementPortalStatusesAdapter$HeaderViewHolder_ViewBinding(final PlacementPortalStatusesAdapter.HeaderViewHolder target, View source) {
    this.target = target;

    // Throws IllegalStateException if placement_have_question is absent from source or is not a
    // TextView.
    target.haveQuestion = Utils.findRequiredViewAsType(source, R.id.placement_have_question, "field 'haveQuestion'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // unbind() works once; the second call finds target null and throws IllegalStateException.
    PlacementPortalStatusesAdapter.HeaderViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.haveQuestion = null;
  }
}

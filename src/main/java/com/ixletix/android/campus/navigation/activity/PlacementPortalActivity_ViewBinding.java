/*
 * Stores the fragment container view of PlacementPortalActivity, found by id, in the activity's
 * field. unbind() clears it and drops the reference to the activity.
 */
package com.ixletix.android.campus.navigation.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixletix.android.campus.R;

/**
 * Binds the views of PlacementPortalActivity to the inflated layout; unbind() releases them.
 */
public class PlacementPortalActivity_ViewBinding implements Unbinder {
  private PlacementPortalActivity target;

  @UiThread
  public PlacementPortalActivity_ViewBinding(PlacementPortalActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PlacementPortalActivity_ViewBinding(final PlacementPortalActivity target, View source) {
    this.target = target;

    // Kept as a plain View with no cast, so any view type with this id is accepted; a missing id
    // still throws.
    target.fragmentContainer = Utils.findRequiredView(source, R.id.fragment_container, "field 'fragmentContainer'");
  }

  @Override
  @CallSuper
  public void unbind() {
    PlacementPortalActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields makes a second unbind() hit the check above.
    this.target = null;

    target.fragmentContainer = null;
  }
}

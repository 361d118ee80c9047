/*
 * Sets WallLikesListActivity's toolbar field from its layout and clears it on unbind. A missing
 * toolbar id or a view of another type throws while the binding is being built. A second unbind
 * throws because the first one clears target.
 */
package com.ixletix.android.campus.navigation.activity.wall;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixletix.android.campus.R;
import com.ixletix.android.campus.view.CustomToolbar;

/**
 * Binds the views of WallLikesListActivity to the inflated layout; unbind() releases them.
 */
public class WallLikesListActivity_ViewBinding implements Unbinder {
  private WallLikesListActivity target;

  @UiThread
  public WallLikesListActivity_ViewBinding(WallLikesListActivity target) {
    // Searches from the decor view, so the activity's content must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WallLikesListActivity_ViewBinding(final WallLikesListActivity target, View source) {
    this.target = target;

    // The view has to be a CustomToolbar; otherwise construction fails.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", CustomToolbar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WallLikesListActivity target = this.target;
    // This check makes unbind usable once only.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
  }
}

/*
 * Fills the view fields of a WallPostAdapter.HeaderViewHolder from the header row's layout and
 * empties them again. The constructor needs every id below to be present in source. unbind() can
 * be called once; a second call throws because target has already been set to null.
 */
package com.ixletix.android.campus.adapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixletix.android.campus.R;

/**
 * Binds the views of WallPostAdapter.HeaderViewHolder to the inflated layout; unbind() releases them.
 */
public class WallPostAdapter$HeaderViewHolder_ViewBinding implements Unbinder {
  private WallPostAdapter.HeaderViewHolder target;

  @UiThread
  public WallPostAdapter$HeaderViewHolder_ViewBinding(final WallPostAdapter.HeaderViewHolder target, View source) {
    this.target = target;

    // Views found with findRequiredView come back as a plain View. containerTitle, containerText,
    // containerButton and mEmptyViewText are cast, and a view of another class under those ids
    // makes the constructor throw IllegalStateException.
    target.newPostText = Utils.findRequiredView(source, R.id.post_header_text, "field 'newPostText'");
    target.mDisabledPopOverView = Utils.findRequiredView(source, R.id.disabled_popover, "field 'mDisabledPopOverView'");
    target.placementView = Utils.findRequiredView(source, R.id.placement_view, "field 'placementView'");
    target.containerView = Utils.findRequiredView(source, R.id.wall_container_card, "field 'containerView'");
    target.containerTitle = Utils.findRequiredViewAsType(source, R.id.wall_container_title, "field 'containerTitle'", TextView.class);
    target.containerText = Utils.findRequiredViewAsType(source, R.id.wall_post_container_text, "field 'containerText'", TextView.class);
    target.containerButton = Utils.findRequiredViewAsType(source, R.id.wall_post_container_button, "field 'containerButton'", Button.class);
    target.mEmptyView = Utils.findRequiredView(source, R.id.empty_view, "field 'mEmptyView'");
    target.mEmptyViewText = Utils.findRequiredViewAsType(source, R.id.empty_view_text, "field 'mEmptyViewText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The reference is copied to a local and the field is nulled before the holder is cleared, so
    // unbind() on an already cleared binding fails fast instead of silently doing nothing.
    WallPostAdapter.HeaderViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.newPostText = null;
    target.mDisabledPopOverView = null;
    target.placementView = null;
    target.containerView = null;
    target.containerTitle = null;
    target.containerText = null;
    target.containerButton = null;
    target.mEmptyView = null;
    target.mEmptyViewText = null;
  }
}

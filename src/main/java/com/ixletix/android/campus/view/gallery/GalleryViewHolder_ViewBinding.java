/*
 * Connects a GalleryViewHolder to the views of its row layout. The constructor looks up four views
 * in source by id and stores them in the holder's fields, and unbind() sets those fields back to
 * null. The constructor must run first, and unbind() can succeed only once: it clears target, so a
 * second call throws.
 */
package com.ixletix.android.campus.view.gallery;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixletix.android.campus.R;

/**
 * Binds the views of GalleryViewHolder to the inflated layout; unbind() releases them.
 */
public class GalleryViewHolder_ViewBinding implements Unbinder {
  private GalleryViewHolder target;

  @UiThread
  public GalleryViewHolder_ViewBinding(final GalleryViewHolder target, View source) {
    this.target = target;

    // Each required lookup throws IllegalStateException naming the field when the id is not found
    // under source. The typed lookup also throws when the view found is not an ImageView.
    target.imageView = Utils.findRequiredViewAsType(source, R.id.image, "field 'imageView'", ImageView.class);
    target.errorView = Utils.findRequiredView(source, R.id.error_view, "field 'errorView'");
    target.playButton = Utils.findRequiredView(source, R.id.play_video_button, "field 'playButton'");
    target.imageContainer = Utils.findRequiredView(source, R.id.image_container, "field 'imageContainer'");
  }

  @Override
  @CallSuper
  public void unbind() {
    GalleryViewHolder target = this.target;
    // A second unbind() stops here instead of nulling fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageView = null;
    target.errorView = null;
    target.playButton = null;
    target.imageContainer = null;
  }
}

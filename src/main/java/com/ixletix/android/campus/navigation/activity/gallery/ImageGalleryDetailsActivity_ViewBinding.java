/*
 * Connects ImageGalleryDetailsActivity's preview image, play button, zoomable image and title
 * field to their views by id, and unbind sets all four fields back to null. The constructor must
 * run after the content view is set. unbind may run only once, since it drops the target.
 */
package com.ixletix.android.campus.navigation.activity.gallery;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixletix.android.campus.R;

/**
 * Binds the views of ImageGalleryDetailsActivity to the inflated layout; unbind() releases them.
 */
public class ImageGalleryDetailsActivity_ViewBinding implements Unbinder {
  private ImageGalleryDetailsActivity target;

  @UiThread
  public ImageGalleryDetailsActivity_ViewBinding(ImageGalleryDetailsActivity target) {
    // Uses the window's decor view as the root to search, so it only works once setContentView has
    // run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ImageGalleryDetailsActivity_ViewBinding(final ImageGalleryDetailsActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has the wrong type. The quoted text
    // names the field in that error.
    target.mImageView = Utils.findRequiredViewAsType(source, R.id.image_view, "field 'mImageView'", ImageView.class);
    // Bound as a plain View, so the play button needs no cast and can be any widget type.
    target.mPlayButtonView = Utils.findRequiredView(source, R.id.play_video_button, "field 'mPlayButtonView'");
    target.mTouchImageView = Utils.findRequiredViewAsType(source, R.id.touch_image_view, "field 'mTouchImageView'", ImageView.class);
    target.mFileTitleEditView = Utils.findRequiredViewAsType(source, R.id.file_title, "field 'mFileTitleEditView'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ImageGalleryDetailsActivity target = this.target;
    // The target is cleared first, so a second call throws instead of nulling the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mImageView = null;
    target.mPlayButtonView = null;
    target.mTouchImageView = null;
    target.mFileTitleEditView = null;
  }
}

/*
 * Binds four views of WallPostAttachmentDetailsActivity and attaches a click listener to the
 * placeholder view that calls the activity's onImageClicked. The binder holds the placeholder
 * itself so that unbind can detach the listener after nulling the four fields. A missing id or a
 * wrong view type throws while the binding is being built.
 */
package com.ixletix.android.campus.navigation.activity.wall;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixletix.android.campus.R;

/**
 * Binds the views and click handlers of WallPostAttachmentDetailsActivity to the inflated layout; unbind() releases them.
 */
public class WallPostAttachmentDetailsActivity_ViewBinding implements Unbinder {
  private WallPostAttachmentDetailsActivity target;

  /**
   * Kept only so unbind can remove the listener; the listener holds target, so the view would
   * otherwise keep the activity reachable.
   */
  private View placeholderView;

  @UiThread
  public WallPostAttachmentDetailsActivity_ViewBinding(WallPostAttachmentDetailsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WallPostAttachmentDetailsActivity_ViewBinding(final WallPostAttachmentDetailsActivity target, View source) {
    this.target = target;

    View view;
    target.mKalturaImageView = Utils.findRequiredViewAsType(source, R.id.image, "field 'mKalturaImageView'", ImageView.class);
    target.mTouchImageView = Utils.findRequiredViewAsType(source, R.id.touch_image_view, "field 'mTouchImageView'", ImageView.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.loading, "field 'mProgressBar'", ProgressBar.class);
    target.mPlayButtonView = Utils.findRequiredView(source, R.id.play_button, "field 'mPlayButtonView'");
    // The quoted method text names the handler in the error thrown when the placeholder is
    // missing.
    view = Utils.findRequiredView(source, R.id.placeholder, "method 'onImageClicked'");
    placeholderView = view;
    // DebouncingOnClickListener drops clicks that follow one another in quick succession, so a
    // fast double tap reaches onImageClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onImageClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    WallPostAttachmentDetailsActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mKalturaImageView = null;
    target.mTouchImageView = null;
    target.mProgressBar = null;
    target.mPlayButtonView = null;

    // Removing the listener breaks the link from the view back to the activity.
    placeholderView.setOnClickListener(null);
    placeholderView = null;
  }
}

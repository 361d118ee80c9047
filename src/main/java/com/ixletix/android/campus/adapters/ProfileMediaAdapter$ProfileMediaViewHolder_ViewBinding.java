/*
 * Binds a ProfileMediaViewHolder's view fields to children of the source view, and sends clicks on
 * the remove control to the holder's onMediaRemove. The constructor looks up each child by id and
 * keeps the remove view, so unbind can later detach its listener. unbind clears every field and
 * may run only once per binding.
 */
package com.ixletix.android.campus.adapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixletix.android.campus.R;
import com.ixletix.android.campus.util.KalturaImage;

public class ProfileMediaAdapter$ProfileMediaViewHolder_ViewBinding implements Unbinder {
  private ProfileMediaAdapter.ProfileMediaViewHolder target;

  private View mediaRemoveView;

  @UiThread
  public ProfileMediaAdapter$ProfileMediaViewHolder_ViewBinding(
      final ProfileMediaAdapter.ProfileMediaViewHolder target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if source has no child with this id, and the quoted description
    // names the field in that error.
    target.mFilenameView = Utils.findRequiredView(source, R.id.filename, "field 'mFilenameView'");
    target.mDateView = Utils.findRequiredView(source, R.id.file_date_created, "field 'mDateView'");
    target.mDisabledPopoverView =
        Utils.findRequiredView(source, R.id.disabled_popover, "field 'mDisabledPopoverView'");
    target.mLoadingIndicatorView =
        Utils.findRequiredView(source, R.id.loading, "field 'mLoadingIndicatorView'");
    target.mPlayButton = Utils.findRequiredView(source, R.id.play_button, "field 'mPlayButton'");
    target.mMockImageView =
        Utils.findRequiredViewAsType(source, R.id.mock_image_view, "field 'mMockImageView'", ImageView.class);
    target.mImageView =
        Utils.findRequiredViewAsType(source, R.id.image_view, "field 'mImageView'", KalturaImage.class);
    // A single lookup serves as both the field and the click target, so the same view is stored in
    // the holder and here for unbind.
    view = Utils.findRequiredView(source, R.id.media_remove, "field 'mMediaRemoveLayout' and method 'onMediaRemove'");
    target.mMediaRemoveLayout = view;
    mediaRemoveView = view;
    // The debouncing listener filters out rapid repeat clicks before forwarding a click to
    // onMediaRemove.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMediaRemove(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ProfileMediaAdapter.ProfileMediaViewHolder target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mFilenameView = null;
    target.mDateView = null;
    target.mDisabledPopoverView = null;
    target.mLoadingIndicatorView = null;
    target.mPlayButton = null;
    target.mMockImageView = null;
    target.mImageView = null;
    target.mMediaRemoveLayout = null;

    // Detaching the listener drops the anonymous listener's reference to the holder.
    mediaRemoveView.setOnClickListener(null);
    mediaRemoveView = null;
  }
}

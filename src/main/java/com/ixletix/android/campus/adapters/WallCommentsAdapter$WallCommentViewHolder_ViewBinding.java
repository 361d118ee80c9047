/*
 * Attaches the views of one comment row to a WallCommentsAdapter.WallCommentViewHolder and later
 * detaches them. The constructor looks up each view by id inside the row's root view and stores it
 * in a holder field. unbind() clears those fields and the binding's own reference, and it may run
 * only once.
 */
package com.ixletix.android.campus.adapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixletix.android.campus.R;
import com.ixletix.android.campus.view.CustomTextView;

/**
 * Binds the views of WallCommentsAdapter.WallCommentViewHolder to the inflated layout; unbind() releases them.
 */
public class WallCommentsAdapter$WallCommentViewHolder_ViewBinding implements Unbinder {
  private WallCommentsAdapter.WallCommentViewHolder target;

  /**
   * Each required lookup throws IllegalStateException naming the field when its id is missing from
   * source. The AsType variant also throws when the view is not a CustomTextView, so a mismatched
   * layout fails here rather than later.
   */
  @UiThread
  public WallCommentsAdapter$WallCommentViewHolder_ViewBinding(final WallCommentsAdapter.WallCommentViewHolder target, View source) {
    this.target = target;

    target.fullname = Utils.findRequiredView(source, R.id.comment_poster_fullname, "field 'fullname'");
    target.date = Utils.findRequiredView(source, R.id.comment_date, "field 'date'");
    target.post = Utils.findRequiredView(source, R.id.comment_post_data, "field 'post'");
    target.posterImage = Utils.findRequiredView(source, R.id.comment_poster_image, "field 'posterImage'");
    target.recommendCounter = Utils.findRequiredViewAsType(source, R.id.comment_recommended_number, "field 'recommendCounter'", CustomTextView.class);
    target.recommendButton = Utils.findRequiredViewAsType(source, R.id.comment_recommend, "field 'recommendButton'", CustomTextView.class);
    target.wallCommentRemoveButton = Utils.findRequiredView(source, R.id.wall_comment_remove_button, "field 'wallCommentRemoveButton'");
  }

  @Override
  @CallSuper
  public void unbind() {
    WallCommentsAdapter.WallCommentViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.fullname = null;
    target.date = null;
    target.post = null;
    target.posterImage = null;
    target.recommendCounter = null;
    target.recommendButton = null;
    target.wallCommentRemoveButton = null;
  }
}

/*
 * Wires every view a WallPostAdapter.WallPostViewHolder uses, from popovers and the comments list
 * to the attachment, remove, recommend and comment controls, by looking each id up in the post's
 * row view. The constructor runs once per holder on the UI thread. unbind() reverses all the
 * assignments and leaves the binding unusable, since a later call throws. Because the constructor
 * fills fields of an existing holder, the holder object must exist before the binding is created.
 */
package com.ixletix.android.campus.adapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixletix.android.campus.R;
import com.ixletix.android.campus.view.CustomTextView;

/**
 * Binds the views of WallPostAdapter.WallPostViewHolder to the inflated layout; unbind() releases them.
 */
public class WallPostAdapter$WallPostViewHolder_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled by unbind(); a null value marks the binding as cleared.
   */
  private WallPostAdapter.WallPostViewHolder target;

  @UiThread
  public WallPostAdapter$WallPostViewHolder_ViewBinding(final WallPostAdapter.WallPostViewHolder target, View source) {
    this.target = target;

    // Lookups run in this order, and the first missing id stops the constructor with
    // IllegalStateException, leaving the fields before it already set on the holder. Each lookup
    // searches source and its descendants and takes the first view with that id.
    target.mDisabledPopoverView = Utils.findRequiredView(source, R.id.disabled_popover, "field 'mDisabledPopoverView'");
    target.mRecommendButtonDisabledPopOver = Utils.findRequiredView(source, R.id.wall_post_recomend_disabled_popover, "field 'mRecommendButtonDisabledPopOver'");
    target.mCommentButtonDisabledPopOver = Utils.findRequiredView(source, R.id.wall_post_comment_disabled_popover, "field 'mCommentButtonDisabledPopOver'");
    target.commentsWrapper = Utils.findRequiredView(source, R.id.comments_wrapper, "field 'commentsWrapper'");
    target.newCommentWrapper = Utils.findRequiredView(source, R.id.new_comment_wrapper, "field 'newCommentWrapper'");
    target.commentsLoadingIndicator = Utils.findRequiredView(source, R.id.comments_loading_indicator, "field 'commentsLoadingIndicator'");
    // The comments list must be a RecyclerView. The cast is checked here, so a layout that puts
    // another view under comments_list fails when the row is bound.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.comments_list, "field 'mRecyclerView'", RecyclerView.class);
    target.recommendationsContainer = Utils.findRequiredView(source, R.id.container_recomendations, "field 'recommendationsContainer'");
    target.supportImage = Utils.findRequiredView(source, R.id.support_image, "field 'supportImage'");
    target.posterTitle = Utils.findRequiredViewAsType(source, R.id.title_of_poster, "field 'posterTitle'", CustomTextView.class);
    target.commentPosterImage = Utils.findRequiredView(source, R.id.comment_poster_image, "field 'commentPosterImage'");
    target.commentPosterName = Utils.findRequiredView(source, R.id.comment_poster_fullname, "field 'commentPosterName'");
    target.posterImage = Utils.findRequiredView(source, R.id.poster_image, "field 'posterImage'");
    target.fullname = Utils.findRequiredViewAsType(source, R.id.poster_fullname, "field 'fullname'", CustomTextView.class);
    target.posterMessage = Utils.findRequiredViewAsType(source, R.id.poster_message, "field 'posterMessage'", CustomTextView.class);
    target.post = Utils.findRequiredViewAsType(source, R.id.post_data, "field 'post'", CustomTextView.class);
    target.containerImage = Utils.findRequiredView(source, R.id.container_image, "field 'containerImage'");
    target.postDataImage = Utils.findRequiredView(source, R.id.post_data_image, "field 'postDataImage'");
    target.postDataPlayButton = Utils.findRequiredView(source, R.id.video_play_button, "field 'postDataPlayButton'");
    target.attachmentTitle = Utils.findRequiredView(source, R.id.post_data_attachment_title, "field 'attachmentTitle'");
    target.attachmentEncodingContainer = Utils.findRequiredView(source, R.id.attachment_uploading_container, "field 'attachmentEncodingContainer'");
    target.date = Utils.findRequiredView(source, R.id.date, "field 'date'");
    target.removePostButton = Utils.findRequiredView(source, R.id.wall_post_remove_button, "field 'removePostButton'");
    target.removePostContainer = Utils.findRequiredView(source, R.id.wall_post_remove_button_container, "field 'removePostContainer'");
    target.recommendButton = Utils.findRequiredViewAsType(source, R.id.wall_post_recomend, "field 'recommendButton'", Button.class);
    target.commentButton = Utils.findRequiredViewAsType(source, R.id.wall_post_comment, "field 'commentButton'", Button.class);
    target.recommendedText = Utils.findRequiredView(source, R.id.wall_post_recomendations, "field 'recommendedText'");
    target.interactionHistory = Utils.findRequiredView(source, R.id.interaction_history, "field 'interactionHistory'");
    // addCommentView is checked to be an EditText, just as recommendButton and commentButton above
    // must be Buttons.
    target.addCommentView = Utils.findRequiredViewAsType(source, R.id.add_comment_post_data, "field 'addCommentView'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copying target to a local lets the field be nulled first, so the guard trips on any later
    // call even though the holder's fields are still being cleared below.
    WallPostAdapter.WallPostViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field set in the constructor is nulled here, in the same order. A field added to one
    // list must be added to the other, or the holder keeps a view after unbind().
    target.mDisabledPopoverView = null;
    target.mRecommendButtonDisabledPopOver = null;
    target.mCommentButtonDisabledPopOver = null;
    target.commentsWrapper = null;
    target.newCommentWrapper = null;
    target.commentsLoadingIndicator = null;
    target.mRecyclerView = null;
    target.recommendationsContainer = null;
    target.supportImage = null;
    target.posterTitle = null;
    target.commentPosterImage = null;
    target.commentPosterName = null;
    target.posterImage = null;
    target.fullname = null;
    target.posterMessage = null;
    target.post = null;
    target.containerImage = null;
    target.postDataImage = null;
    target.postDataPlayButton = null;
    target.attachmentTitle = null;
    target.attachmentEncodingContainer = null;
    target.date = null;
    target.removePostButton = null;
    target.removePostContainer = null;
    target.recommendButton = null;
    target.commentButton = null;
    target.recommendedText = null;
    target.interactionHistory = null;
    target.addCommentView = null;
  }
}

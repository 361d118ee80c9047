/*
 * Looks up eighteen views of a discussion entry in the source view and assigns them to the holder,
 * checking each against the type the holder declares. These cover the profile, avatar, body,
 * recommend controls, embedded video, delete areas and header. The layout must define every listed
 * id with a matching view type, including the SquareKalturaImage avatar and the KalturaVideoHolder
 * player, or the constructor throws. unbind() clears target and then every field, so the holder no
 * longer refers to the row's views.
 */
package com.ixletix.android.campus.adapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixletix.android.campus.R;
import com.ixletix.android.campus.util.SquareKalturaImage;
import com.ixletix.android.campus.view.video.KalturaVideoHolder;

/**
 * Binds the views of NativeContentDiscussionAdapter.ViewHolder to the inflated layout; unbind() releases them.
 */
public class NativeContentDiscussionAdapter$ViewHolder_ViewBinding implements Unbinder {
  private NativeContentDiscussionAdapter.ViewHolder target;

  @UiThread
  public NativeContentDiscussionAdapter$ViewHolder_ViewBinding(final NativeContentDiscussionAdapter.ViewHolder target, View source) {
    this.target = target;

    target.mProfileLayout = Utils.findRequiredViewAsType(source, R.id.profile, "field 'mProfileLayout'", LinearLayout.class);
    // The view at this id must be a SquareKalturaImage or a subclass of it, or the type check here
    // throws.
    target.mAvatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'mAvatar'", SquareKalturaImage.class);
    target.mUserNameText = Utils.findRequiredViewAsType(source, R.id.user_name, "field 'mUserNameText'", TextView.class);
    target.mDateTextView = Utils.findRequiredViewAsType(source, R.id.date, "field 'mDateTextView'", TextView.class);
    target.mWhoIsTextView = Utils.findRequiredViewAsType(source, R.id.who_is, "field 'mWhoIsTextView'", TextView.class);
    target.mBodyText = Utils.findRequiredViewAsType(source, R.id.body, "field 'mBodyText'", TextView.class);
    target.mRecommendText = Utils.findRequiredViewAsType(source, R.id.recommend, "field 'mRecommendText'", TextView.class);
    target.mImageRecommend = Utils.findRequiredViewAsType(source, R.id.image_recommend, "field 'mImageRecommend'", ImageView.class);
    target.mCommentLayout = Utils.findRequiredViewAsType(source, R.id.comment_layout, "field 'mCommentLayout'", LinearLayout.class);
    // The player's type is checked here, when the row is bound, rather than when the holder first
    // uses it.
    target.mVideoView = Utils.findRequiredViewAsType(source, R.id.video_view, "field 'mVideoView'", KalturaVideoHolder.class);
    target.mVideoLayout = Utils.findRequiredViewAsType(source, R.id.video_layout, "field 'mVideoLayout'", LinearLayout.class);
    target.mTopLayout = Utils.findRequiredViewAsType(source, R.id.top_layout, "field 'mTopLayout'", LinearLayout.class);
    target.mTopLine = Utils.findRequiredViewAsType(source, R.id.top_line, "field 'mTopLine'", LinearLayout.class);
    target.mDeleteLayout = Utils.findRequiredViewAsType(source, R.id.delete_layout, "field 'mDeleteLayout'", LinearLayout.class);
    // headerLayout is checked as a FrameLayout and deleteCommentLayout as a RelativeLayout, while
    // the other containers are LinearLayout. Changing a container's type in the layout means
    // changing the holder field and this line together.
    target.headerLayout = Utils.findRequiredViewAsType(source, R.id.header_layout, "field 'headerLayout'", FrameLayout.class);
    target.mContentLayout = Utils.findRequiredViewAsType(source, R.id.content, "field 'mContentLayout'", LinearLayout.class);
    target.deleteCommentLayout = Utils.findRequiredViewAsType(source, R.id.delete_comment_layout, "field 'deleteCommentLayout'", RelativeLayout.class);
    target.recommendLayout = Utils.findRequiredViewAsType(source, R.id.recommend_layout, "field 'recommendLayout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NativeContentDiscussionAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Set to null before the fields are cleared, so a second unbind() throws
    // IllegalStateException.
    this.target = null;

    // The holder must not use any of these fields after unbind(), since every one is null.
    target.mProfileLayout = null;
    target.mAvatar = null;
    target.mUserNameText = null;
    target.mDateTextView = null;
    target.mWhoIsTextView = null;
    target.mBodyText = null;
    target.mRecommendText = null;
    target.mImageRecommend = null;
    target.mCommentLayout = null;
    target.mVideoView = null;
    target.mVideoLayout = null;
    target.mTopLayout = null;
    target.mTopLine = null;
    target.mDeleteLayout = null;
    target.headerLayout = null;
    target.mContentLayout = null;
    target.deleteCommentLayout = null;
    target.recommendLayout = null;
  }
}

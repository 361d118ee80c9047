/*
 * Wires the views of a WallCommentsActivity to its fields and routes clicks on eight of those
 * views to the activity's handler methods, then undoes both in unbind. The one-argument
 * constructor takes the window's decor view as the root and hands off to the two-argument one.
 * That constructor looks up each required view and casts it where the field has a narrower type.
 * It also keeps each clickable view in a private field so unbind can detach its listener later.
 * unbind clears the target, nulls every bound field and removes the listeners, and it may run only
 * once per binding.
 */
package com.ixletix.android.campus.navigation.activity.wall;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixletix.android.campus.R;
import com.ixletix.android.campus.view.CustomTextView;

public class WallCommentsActivity_ViewBinding implements Unbinder {
  /**
   * Activity whose fields are filled here; it is set to null by unbind, which is how a second
   * unbind call is detected.
   */
  private WallCommentsActivity target;

  /**
   * These fields hold the views that got a click listener, kept only so unbind can remove each
   * listener. The poster image and poster name share onPosterClick, and the media image and play
   * button share onMediaClick.
   */
  private View view7f0c02f8;

  private View view7f0c02fb;

  private View view7f0c0317;

  private View view7f0c0316;

  private View view7f0c032a;

  private View view7f0c0327;

  private View view7f0c0324;

  private View view7f0c0307;

  @UiThread
  public WallCommentsActivity_ViewBinding(WallCommentsActivity target) {
    // Binds against the whole window, so the activity's content view must already be set or the
    // required lookups below fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WallCommentsActivity_ViewBinding(final WallCommentsActivity target, View source) {
    this.target = target;

    View view;
    // Each findRequiredView call fails if the id is absent under source, and it uses the quoted
    // description in its message; findRequiredViewAsType also casts the result to the given class.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.commentPosterImage = Utils.findRequiredView(source, R.id.comment_poster_image, "field 'commentPosterImage'");
    // For clickable views the raw View goes both into the target field and into a private field,
    // so the listener can still be cleared after unbind nulls the target field.
    view = Utils.findRequiredView(source, R.id.poster_image, "field 'posterImage' and method 'onPosterClick'");
    target.posterImage = view;
    view7f0c02f8 = view;
    // Debouncing listeners drop a click that arrives while an earlier one is still pending, so
    // rapid taps reach onPosterClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPosterClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.poster_fullname, "field 'posterName' and method 'onPosterClick'");
    // castView narrows the same view to CustomTextView for the field, while the private field
    // keeps the uncast reference for listener removal.
    target.posterName = Utils.castView(view, R.id.poster_fullname, "field 'posterName'", CustomTextView.class);
    view7f0c02fb = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPosterClick();
      }
    });
    target.posterMessage = Utils.findRequiredViewAsType(source, R.id.poster_message, "field 'posterMessage'", CustomTextView.class);
    target.post = Utils.findRequiredViewAsType(source, R.id.post_data, "field 'post'", CustomTextView.class);
    target.date = Utils.findRequiredView(source, R.id.date, "field 'date'");
    target.commentPosterName = Utils.findRequiredViewAsType(source, R.id.comment_poster_fullname, "field 'commentPosterName'", TextView.class);
    target.addCommentView = Utils.findRequiredViewAsType(source, R.id.add_comment_post_data, "field 'addCommentView'", EditText.class);
    view = Utils.findRequiredView(source, R.id.wall_post_comment, "field 'commentButton' and method 'onPostNewCommentClick'");
    target.commentButton = Utils.castView(view, R.id.wall_post_comment, "field 'commentButton'", Button.class);
    view7f0c0317 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPostNewCommentClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.wall_post_cancel, "field 'cancelButton' and method 'cancelButtonClick'");
    target.cancelButton = Utils.castView(view, R.id.wall_post_cancel, "field 'cancelButton'", Button.class);
    view7f0c0316 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cancelButtonClick();
      }
    });
    target.containerImage = Utils.findRequiredView(source, R.id.container_image, "field 'containerImage'");
    view = Utils.findRequiredView(source, R.id.post_data_image, "field 'postDataImage' and method 'onMediaClick'");
    target.postDataImage = view;
    view7f0c032a = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMediaClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.video_play_button, "field 'postDataPlayButton' and method 'onMediaClick'");
    target.postDataPlayButton = view;
    view7f0c0327 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMediaClick();
      }
    });
    target.attachmentTitle = Utils.findRequiredView(source, R.id.post_data_attachment_title, "field 'attachmentTitle'");
    target.attachmentEncodingContainer = Utils.findRequiredView(source, R.id.attachment_uploading_container, "field 'attachmentEncodingContainer'");
    view = Utils.findRequiredView(source, R.id.interaction_history, "field 'interactionHistory' and method 'onLikesListClick'");
    target.interactionHistory = view;
    view7f0c0324 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLikesListClick();
      }
    });
    target.likesCommentsContainer = Utils.findRequiredView(source, R.id.likes_comments_container, "field 'likesCommentsContainer'");
    view = Utils.findRequiredView(source, R.id.wall_post_recomendations, "field 'recommendedText' and method 'changeStateRecommendations'");
    target.recommendedText = view;
    view7f0c0307 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.changeStateRecommendations();
      }
    });
    target.posterTitle = Utils.findRequiredView(source, R.id.title_of_poster, "field 'posterTitle'");
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copying into a local before nulling this.target lets the method go on clearing the
    // activity's fields after the binding is already marked as cleared.
    WallCommentsActivity target = this.target;
    // A repeated unbind throws here because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the activity's references to its views once the binding ends.
    target.mRecyclerView = null;
    target.commentPosterImage = null;
    target.posterImage = null;
    target.posterName = null;
    target.posterMessage = null;
    target.post = null;
    target.date = null;
    target.commentPosterName = null;
    target.addCommentView = null;
    target.commentButton = null;
    target.cancelButton = null;
    target.containerImage = null;
    target.postDataImage = null;
    target.postDataPlayButton = null;
    target.attachmentTitle = null;
    target.attachmentEncodingContainer = null;
    target.interactionHistory = null;
    target.likesCommentsContainer = null;
    target.recommendedText = null;
    target.posterTitle = null;

    // Each held view's listener is an anonymous class that captures target, so removing it stops
    // the views from keeping the activity reachable.
    view7f0c02f8.setOnClickListener(null);
    view7f0c02f8 = null;
    view7f0c02fb.setOnClickListener(null);
    view7f0c02fb = null;
    view7f0c0317.setOnClickListener(null);
    view7f0c0317 = null;
    view7f0c0316.setOnClickListener(null);
    view7f0c0316 = null;
    view7f0c032a.setOnClickListener(null);
    view7f0c032a = null;
    view7f0c0327.setOnClickListener(null);
    view7f0c0327 = null;
    view7f0c0324.setOnClickListener(null);
    view7f0c0324 = null;
    view7f0c0307.setOnClickListener(null);
    view7f0c0307 = null;
  }
}

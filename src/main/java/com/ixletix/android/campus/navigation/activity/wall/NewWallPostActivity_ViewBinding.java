/*
 * Looks up the views of a NewWallPostActivity layout, stores them in the activity's fields, and
 * routes clicks on six of those views to the activity's handler methods. The constructor resolves
 * every view by id beneath a root view, which defaults to the window's decor view. Each lookup
 * fails with its description string if the id is absent. The six clickable views are also kept in
 * this object's own fields, so unbind can detach their listeners after the activity's fields have
 * been nulled. Both constructors are marked for the UI thread, and unbind succeeds only once.
 */
package com.ixletix.android.campus.navigation.activity.wall;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixletix.android.campus.R;
import com.ixletix.android.campus.view.CustomTextView;
import com.ixletix.android.campus.view.DetailImageView;
import com.ixletix.android.campus.view.DetailKalturaImageView;

public class NewWallPostActivity_ViewBinding implements Unbinder {
  /**
   * Holds the bound activity until unbind; null here means the bindings were already cleared.
   */
  private NewWallPostActivity target;

  /**
   * Click-bound views are held here, apart from the activity's fields, so unbind can still reach
   * them to remove listeners.
   */
  private View posterImageView;

  private View takePhotoView;

  private View postImageView;

  private View postImageLocalView;

  private View inputAreaView;

  private View postRemoveButtonView;

  @UiThread
  public NewWallPostActivity_ViewBinding(NewWallPostActivity target) {
    // Lookups start at the decor view, so the activity's content must already be set, or every
    // required lookup fails.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public NewWallPostActivity_ViewBinding(final NewWallPostActivity target, View source) {
    this.target = target;

    // If no view with this id exists under source, findRequiredView throws, and the description
    // string names the field in the message.
    target.mFullname = Utils.findRequiredView(source, R.id.poster_fullname, "field 'mFullname'");
    target.mContainerView = Utils.findRequiredView(source, R.id.container, "field 'mContainerView'");
    View view;
    view = Utils.findRequiredView(source, R.id.poster_image, "field 'mPosterImage' and method 'onPosterImageClick'");
    target.mPosterImage = view;
    posterImageView = view;
    // DebouncingOnClickListener drops a click that arrives while a previous click is still being
    // handled, so one tap cannot run onPosterImageClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPosterImageClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.take_photo, "field 'mTakePhotoView' and method 'onCameraClick'");
    target.mTakePhotoView = view;
    takePhotoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCameraClick();
      }
    });
    target.mPlayVideoButton = Utils.findRequiredView(source, R.id.play_video_button, "field 'mPlayVideoButton'");
    target.mAttachmentContainer = Utils.findRequiredView(source, R.id.post_attachment, "field 'mAttachmentContainer'");
    target.mAttachmentUploadingContainer = Utils.findRequiredView(source, R.id.attachment_uploading_container, "field 'mAttachmentUploadingContainer'");
    // The AsType variant also checks the view's class and fails if the layout holds a different
    // type under this id.
    target.mAttachmentUploadingText = Utils.findRequiredViewAsType(source, R.id.attachment_uploading_text, "field 'mAttachmentUploadingText'", CustomTextView.class);
    target.mFooterView = Utils.findRequiredView(source, R.id.footer, "field 'mFooterView'");
    target.mPostTitleView = Utils.findRequiredViewAsType(source, R.id.post_title, "field 'mPostTitleView'", TextView.class);
    target.mInput = Utils.findRequiredViewAsType(source, R.id.text_input, "field 'mInput'", EditText.class);
    view = Utils.findRequiredView(source, R.id.post_image, "field 'mPostImageView' and method 'onPostImageClick'");
    // The untyped view is cast separately so the same instance can serve both the typed field and
    // the stored click view.
    target.mPostImageView = Utils.castView(view, R.id.post_image, "field 'mPostImageView'", DetailKalturaImageView.class);
    postImageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPostImageClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.post_image_local, "field 'mPostImageViewLocal' and method 'onPosterImageLocalClick'");
    target.mPostImageViewLocal = Utils.castView(view, R.id.post_image_local, "field 'mPostImageViewLocal'", DetailImageView.class);
    postImageLocalView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPosterImageLocalClick();
      }
    });
    target.mPostScrollContentView = Utils.findRequiredViewAsType(source, R.id.post_content_scrollview, "field 'mPostScrollContentView'", ScrollView.class);
    target.mPostUploadingIndicatorView = Utils.findRequiredViewAsType(source, R.id.post_uploading_indicator, "field 'mPostUploadingIndicatorView'", ProgressBar.class);
    target.mPostDate = Utils.findRequiredViewAsType(source, R.id.date, "field 'mPostDate'", CustomTextView.class);
    // input_area only gets a click listener; the activity has no field for it.
    view = Utils.findRequiredView(source, R.id.input_area, "method 'onScrollViewClick'");
    inputAreaView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onScrollViewClick();
      }
    });
    // The remove button is bound for clicks only, like input_area, so only the listener is cleared
    // for it in unbind.
    view = Utils.findRequiredView(source, R.id.post_remove_button, "method 'onPostRemoveClicked'");
    postRemoveButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPostRemoveClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    NewWallPostActivity target = this.target;
    // A second unbind reaches this check with target null and throws instead of clearing fields
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target reference is dropped before its fields are cleared, so this binding no longer
    // points at the activity once unbinding starts.
    this.target = null;

    // Nulling the view fields keeps the activity from holding views of a layout it no longer uses.
    target.mFullname = null;
    target.mContainerView = null;
    target.mPosterImage = null;
    target.mTakePhotoView = null;
    target.mPlayVideoButton = null;
    target.mAttachmentContainer = null;
    target.mAttachmentUploadingContainer = null;
    target.mAttachmentUploadingText = null;
    target.mFooterView = null;
    target.mPostTitleView = null;
    target.mInput = null;
    target.mPostImageView = null;
    target.mPostImageViewLocal = null;
    target.mPostScrollContentView = null;
    target.mPostUploadingIndicatorView = null;
    target.mPostDate = null;

    // Each anonymous listener captured the activity, so removing the listeners stops these views
    // from keeping the activity reachable.
    posterImageView.setOnClickListener(null);
    posterImageView = null;
    takePhotoView.setOnClickListener(null);
    takePhotoView = null;
    postImageView.setOnClickListener(null);
    postImageView = null;
    postImageLocalView.setOnClickListener(null);
    postImageLocalView = null;
    inputAreaView.setOnClickListener(null);
    inputAreaView = null;
    postRemoveButtonView.setOnClickListener(null);
    postRemoveButtonView = null;
  }
}

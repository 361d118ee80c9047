/*
 * Attaches the views of an inflated layout to the fields of NativeContentFileUploadFragment and
 * routes clicks on six of them to the fragment's handler methods. The constructor lets the
 * superclass bind its own views first, then looks up each view by resource id and casts it to the
 * field's type. For each clickable view it also keeps the plain View in a private field so unbind
 * can later detach the listener. unbind clears every field and listener and then delegates to the
 * superclass; calling it a second time throws IllegalStateException.
 */
package com.ixletix.android.campus.ui.native_content.fragment;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixletix.android.campus.R;
import com.ixletix.android.campus.view.native_content.NativeContentButton;
import com.ixletix.android.campus.view.native_content.NativeContentDownloadView;

public class NativeContentFileUploadFragment_ViewBinding extends NativeContentBaseFragment_ViewBinding {
  /**
   * The fragment whose fields are filled; it stays non-null until unbind, and null afterwards
   * marks the bindings as already cleared.
   */
  private NativeContentFileUploadFragment target;

  /**
   * This field and the five View fields below hold the clickable views, so unbind can remove their
   * listeners without going through the fragment's fields, which it nulls first.
   */
  private View getFileButtonView;

  private View removeIconView;

  private View downloadIconView;

  private View submitButtonView;

  private View cancelLayoutView;

  private View fromDeviceLayoutView;

  /**
   * findRequiredView throws when the id is absent from source, and castView throws when the view
   * is not of the requested class. The quoted strings only name the field and method in those
   * error messages.
   */
  @UiThread
  public NativeContentFileUploadFragment_ViewBinding(NativeContentFileUploadFragment target,
      View source) {
    super(target, source);

    this.target = target;

    target.mIncompatibleTextView = Utils.findRequiredViewAsType(source, R.id.incompatible, "field 'mIncompatibleTextView'", TextView.class);
    View view;
    // A clickable view is looked up as a plain View first, so the same reference can be cast into
    // the fragment field and also stored for listener removal.
    view = Utils.findRequiredView(source, R.id.get_file_button, "field 'mGetFileButton' and method 'onGetFileClick'");
    target.mGetFileButton = Utils.castView(view, R.id.get_file_button, "field 'mGetFileButton'", Button.class);
    getFileButtonView = view;
    // DebouncingOnClickListener drops rapid repeated clicks. The listener calls the constructor's
    // target parameter rather than this.target, so only removing it in unbind stops clicks from
    // reaching the fragment.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onGetFileClick();
      }
    });
    target.mScrollView = Utils.findRequiredViewAsType(source, R.id.scroll_view, "field 'mScrollView'", ScrollView.class);
    target.mQuestionTextView = Utils.findRequiredViewAsType(source, R.id.question, "field 'mQuestionTextView'", TextView.class);
    target.mFileLayout = Utils.findRequiredViewAsType(source, R.id.file_layout, "field 'mFileLayout'", LinearLayout.class);
    target.mFileNameTextView = Utils.findRequiredViewAsType(source, R.id.file_name, "field 'mFileNameTextView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.remove_icon, "field 'mRemoveImageView' and method 'onRemoveClick'");
    target.mRemoveImageView = Utils.castView(view, R.id.remove_icon, "field 'mRemoveImageView'", ImageView.class);
    removeIconView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRemoveClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.download_icon, "field 'mDownloadImageView' and method 'onDownloadClick'");
    target.mDownloadImageView = Utils.castView(view, R.id.download_icon, "field 'mDownloadImageView'", ImageView.class);
    downloadIconView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDownloadClick();
      }
    });
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.file_progress, "field 'mProgressBar'", ProgressBar.class);
    target.mLockedImageView = Utils.findRequiredViewAsType(source, R.id.locked_image, "field 'mLockedImageView'", ImageView.class);
    target.mUnlockedTextView = Utils.findRequiredViewAsType(source, R.id.unlocked_text, "field 'mUnlockedTextView'", TextView.class);
    target.mLockedTextView = Utils.findRequiredViewAsType(source, R.id.locked_text, "field 'mLockedTextView'", TextView.class);
    target.mSubmitLayout = Utils.findRequiredViewAsType(source, R.id.submit_layout, "field 'mSubmitLayout'", LinearLayout.class);
    // A click on submit_button calls onSubmitLayoutClick; submit_layout itself is bound above
    // without any listener.
    view = Utils.findRequiredView(source, R.id.submit_button, "field 'mSubmitButton' and method 'onSubmitLayoutClick'");
    target.mSubmitButton = Utils.castView(view, R.id.submit_button, "field 'mSubmitButton'", NativeContentButton.class);
    submitButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSubmitLayoutClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.cancel_layout, "field 'mCancelLayout' and method 'onCancelLayoutClick'");
    target.mCancelLayout = Utils.castView(view, R.id.cancel_layout, "field 'mCancelLayout'", LinearLayout.class);
    cancelLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCancelLayoutClick();
      }
    });
    target.mVisibleImageView = Utils.findRequiredViewAsType(source, R.id.visible_image, "field 'mVisibleImageView'", ImageView.class);
    target.mVisibleTextView = Utils.findRequiredViewAsType(source, R.id.visible_text, "field 'mVisibleTextView'", TextView.class);
    // A click on from_device_layout calls onUploadClick.
    view = Utils.findRequiredView(source, R.id.from_device_layout, "field 'mFromDeviceLayout' and method 'onUploadClick'");
    target.mFromDeviceLayout = Utils.castView(view, R.id.from_device_layout, "field 'mFromDeviceLayout'", LinearLayout.class);
    fromDeviceLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onUploadClick();
      }
    });
    target.mDownloadView = Utils.findRequiredViewAsType(source, R.id.download_view, "field 'mDownloadView'", NativeContentDownloadView.class);
    target.mOfflineModeTextView = Utils.findRequiredViewAsType(source, R.id.offline_mode, "field 'mOfflineModeTextView'", TextView.class);
    target.mContainerLayout = Utils.findRequiredViewAsType(source, R.id.container_layout, "field 'mContainerLayout'", LinearLayout.class);
    target.mFileTitleTextView = Utils.findRequiredViewAsType(source, R.id.file_title, "field 'mFileTitleTextView'", TextView.class);
    target.mLineFileLayout = Utils.findRequiredViewAsType(source, R.id.line_file_layout, "field 'mLineFileLayout'", LinearLayout.class);
  }

  /**
   * The order matters: the null check rejects a second unbind, and this.target is cleared before
   * the fragment's fields. Listeners are removed next, and super.unbind runs last so the base
   * class clears its own bindings after this class's.
   */
  @Override
  public void unbind() {
    NativeContentFileUploadFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIncompatibleTextView = null;
    target.mGetFileButton = null;
    target.mScrollView = null;
    target.mQuestionTextView = null;
    target.mFileLayout = null;
    target.mFileNameTextView = null;
    target.mRemoveImageView = null;
    target.mDownloadImageView = null;
    target.mProgressBar = null;
    target.mLockedImageView = null;
    target.mUnlockedTextView = null;
    target.mLockedTextView = null;
    target.mSubmitLayout = null;
    target.mSubmitButton = null;
    target.mCancelLayout = null;
    target.mVisibleImageView = null;
    target.mVisibleTextView = null;
    target.mFromDeviceLayout = null;
    target.mDownloadView = null;
    target.mOfflineModeTextView = null;
    target.mContainerLayout = null;
    target.mFileTitleTextView = null;
    target.mLineFileLayout = null;

    // Each listener is removed before its reference is dropped; otherwise a click on a
    // still-attached view would reach the unbound fragment.
    getFileButtonView.setOnClickListener(null);
    getFileButtonView = null;
    removeIconView.setOnClickListener(null);
    removeIconView = null;
    downloadIconView.setOnClickListener(null);
    downloadIconView = null;
    submitButtonView.setOnClickListener(null);
    submitButtonView = null;
    cancelLayoutView.setOnClickListener(null);
    cancelLayoutView = null;
    fromDeviceLayoutView.setOnClickListener(null);
    fromDeviceLayoutView = null;

    super.unbind();
  }
}

/*
 * Wires the views of a video-response screen into a NativeContentVideoResponseFragment and routes
 * taps on them to the fragment's handler methods, then undoes all of it on request. The
 * constructor first lets the parent binding attach its own views, then looks up each view in
 * source by resource id, casts it, stores it on the target, and gives each clickable view a
 * DebouncingOnClickListener that calls one target method. Seven clickable views are also kept in
 * this binding's own fields so unbind can later detach their listeners. unbind may run only once:
 * it nulls the target's view fields, clears the listeners and then hands off to the parent's
 * unbind.
 */
package com.ixletix.android.campus.ui.native_content.fragment;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixletix.android.campus.R;
import com.ixletix.android.campus.view.CustomButton;
import com.ixletix.android.campus.view.native_content.NativeContentButton;

/**
 * Extending the base video binding means the parent constructor binds the shared video views and
 * the parent unbind clears them, so this class handles only the response-specific ones.
 */
public class NativeContentVideoResponseFragment_ViewBinding extends NativeContentBaseVideoFragment_ViewBinding {
  /**
   * Set from construction until unbind; a null here marks the bindings as cleared, which is how a
   * second unbind call is detected.
   */
  private NativeContentVideoResponseFragment target;

  /**
   * Holds the close-image view only so unbind can remove the listener set on it; each of the
   * following view fields does the same for one other clickable view.
   */
  private View view2131362118;

  private View view2131361857;

  private View view2131362490;

  private View view2131361879;

  private View view2131362074;

  private View view2131362392;

  private View view2131362070;

  @UiThread
  public NativeContentVideoResponseFragment_ViewBinding(final NativeContentVideoResponseFragment target, View source) {
    // The parent binds its own views from the same source before any field of this screen is set.
    super(target, source);

    this.target = target;

    View view;
    target.mScrollView = Utils.findRequiredViewAsType(source, R.id.scroll_view, "field 'mScrollView'", ScrollView.class);
    target.mQuestionTextView = Utils.findRequiredViewAsType(source, R.id.question, "field 'mQuestionTextView'", TextView.class);
    target.mVideoLayout = Utils.findRequiredViewAsType(source, R.id.video_layout, "field 'mVideoLayout'", RelativeLayout.class);
    // For a view that is both a field and a click target, findRequiredView fetches a plain View,
    // castView then checks its type, and the raw view is kept for unbind.
    view = Utils.findRequiredView(source, R.id.image_close, "field 'mImageClose' and method 'onCloseVideoClick'");
    target.mImageClose = Utils.castView(view, R.id.image_close, "field 'mImageClose'", ImageView.class);
    view2131362118 = view;
    // A DebouncingOnClickListener drops a tap that arrives before the previous one has been
    // released on the main thread, so a quick double tap calls onCloseVideoClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCloseVideoClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.blt_submit_button, "field 'mBltSubmitButton' and method 'onBltSubmitClick'");
    target.mBltSubmitButton = Utils.castView(view, R.id.blt_submit_button, "field 'mBltSubmitButton'", CustomButton.class);
    view2131361857 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBltSubmitClick();
      }
    });
    target.mOfflineModeTextView = Utils.findRequiredViewAsType(source, R.id.offline_mode, "field 'mOfflineModeTextView'", TextView.class);
    target.mHeaderLayout = Utils.findRequiredViewAsType(source, R.id.header_layout, "field 'mHeaderLayout'", LinearLayout.class);
    target.mAddVideoLayout = Utils.findRequiredViewAsType(source, R.id.add_video_layout, "field 'mAddVideoLayout'", LinearLayout.class);
    target.mLockedImageView = Utils.findRequiredViewAsType(source, R.id.locked_image, "field 'mLockedImageView'", ImageView.class);
    target.mUnlockedTextView = Utils.findRequiredViewAsType(source, R.id.unlocked_text, "field 'mUnlockedTextView'", TextView.class);
    target.mLockedTextView = Utils.findRequiredViewAsType(source, R.id.locked_text, "field 'mLockedTextView'", TextView.class);
    target.mSubmitLayout = Utils.findRequiredViewAsType(source, R.id.submit_layout, "field 'mSubmitLayout'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.submit_button, "field 'mSubmitButton' and method 'onSubmitLayoutClick'");
    target.mSubmitButton = Utils.castView(view, R.id.submit_button, "field 'mSubmitButton'", NativeContentButton.class);
    view2131362490 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSubmitLayoutClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.cancel_layout, "field 'mCancelLayout' and method 'onCancelLayoutClick'");
    target.mCancelLayout = Utils.castView(view, R.id.cancel_layout, "field 'mCancelLayout'", LinearLayout.class);
    view2131361879 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCancelLayoutClick();
      }
    });
    target.mVisibleImageView = Utils.findRequiredViewAsType(source, R.id.visible_image, "field 'mVisibleImageView'", ImageView.class);
    target.mVisibleTextView = Utils.findRequiredViewAsType(source, R.id.visible_text, "field 'mVisibleTextView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.from_portfolio_video_layout, "field 'mFromPortfolioLayout' and method 'onSelectClick'");
    target.mFromPortfolioLayout = Utils.castView(view, R.id.from_portfolio_video_layout, "field 'mFromPortfolioLayout'", LinearLayout.class);
    view2131362074 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSelectClick();
      }
    });
    target.mFromPortfolioLineLayout = Utils.findRequiredViewAsType(source, R.id.from_portfolio_line_layout, "field 'mFromPortfolioLineLayout'", LinearLayout.class);
    target.mContainerLayout = Utils.findRequiredViewAsType(source, R.id.container_layout, "field 'mContainerLayout'", LinearLayout.class);
    target.mDiscussionLineLayout = Utils.findRequiredViewAsType(source, R.id.discussion_line, "field 'mDiscussionLineLayout'", LinearLayout.class);
    // The record and from-device layouts have no field on the target; they are looked up only to
    // attach handlers and are referenced solely by this binding.
    view = Utils.findRequiredView(source, R.id.record_video_layout, "method 'onRecordClick'");
    view2131362392 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRecordClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.from_device_video_layout, "method 'onUploadClick'");
    view2131362070 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onUploadClick();
      }
    });
  }

  @Override
  public void unbind() {
    NativeContentVideoResponseFragment target = this.target;
    // A second unbind, or one after the target was cleared, throws here instead of touching null
    // fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the view fields stops the fragment from holding the old view hierarchy after its
    // views are gone.
    target.mScrollView = null;
    target.mQuestionTextView = null;
    target.mVideoLayout = null;
    target.mImageClose = null;
    target.mBltSubmitButton = null;
    target.mOfflineModeTextView = null;
    target.mHeaderLayout = null;
    target.mAddVideoLayout = null;
    target.mLockedImageView = null;
    target.mUnlockedTextView = null;
    target.mLockedTextView = null;
    target.mSubmitLayout = null;
    target.mSubmitButton = null;
    target.mCancelLayout = null;
    target.mVisibleImageView = null;
    target.mVisibleTextView = null;
    target.mFromPortfolioLayout = null;
    target.mFromPortfolioLineLayout = null;
    target.mContainerLayout = null;
    target.mDiscussionLineLayout = null;

    // Removing each listener leaves the views with no callback that refers back to the target.
    view2131362118.setOnClickListener(null);
    view2131362118 = null;
    view2131361857.setOnClickListener(null);
    view2131361857 = null;
    view2131362490.setOnClickListener(null);
    view2131362490 = null;
    view2131361879.setOnClickListener(null);
    view2131361879 = null;
    view2131362074.setOnClickListener(null);
    view2131362074 = null;
    view2131362392.setOnClickListener(null);
    view2131362392 = null;
    view2131362070.setOnClickListener(null);
    view2131362070 = null;

    // The parent's cleanup runs last, after every field owned by this screen is released.
    super.unbind();
  }
}

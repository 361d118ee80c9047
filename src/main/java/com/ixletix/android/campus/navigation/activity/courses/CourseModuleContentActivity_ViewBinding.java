/*
 * Binds CourseModuleContentActivity's view fields and two click handlers to views in its layout,
 * and detaches them again. The constructor finds each view by ID in the source view, casts it
 * where a specific type is needed and assigns it to the matching activity field. A missing or
 * wrongly typed view makes construction fail with an exception that names the field. The
 * download-status and speed-sheet background views get debounced listeners that forward to
 * activity methods. unbind nulls every field and removes both listeners, and can run only once per
 * binding.
 */
package com.ixletix.android.campus.navigation.activity.courses;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixletix.android.campus.R;
import com.ixletix.android.campus.view.CustomButton;
import com.ixletix.android.campus.view.video.KalturaVideoHolder;
import com.ixletix.android.campus.view.video.SelectVideoSpeedView;
import com.ixletix.android.campus.view.web.VideoEnabledWebView;

public class CourseModuleContentActivity_ViewBinding implements Unbinder {
  /**
   * Non-null until unbind; its null value marks the binding as already cleared.
   */
  private CourseModuleContentActivity target;

  /**
   * Kept only so unbind can remove the click listener it attached.
   */
  private View downloadStatusView;

  /**
   * Kept only so unbind can remove its click listener.
   */
  private View speedBottomSheetBgView;

  @UiThread
  public CourseModuleContentActivity_ViewBinding(CourseModuleContentActivity target) {
    // Uses the window's decor view as the root, so the activity's content view must be set before
    // this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CourseModuleContentActivity_ViewBinding(final CourseModuleContentActivity target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the ID is absent; the description string is the text used in that
    // error.
    target.mFooterView = Utils.findRequiredView(source, R.id.footer, "field 'mFooterView'");
    target.mButtonNavigationBack = Utils.findRequiredView(source, R.id.navigation_backward, "field 'mButtonNavigationBack'");
    target.mButtonNavigationForward = Utils.findRequiredView(source, R.id.navigation_forward, "field 'mButtonNavigationForward'");
    target.mMainContentContainer = Utils.findRequiredView(source, R.id.main_content_container, "field 'mMainContentContainer'");
    target.mVideoContentContainer = Utils.findRequiredView(source, R.id.video_content_container, "field 'mVideoContentContainer'");
    // The description names both the field and the click method because this one view serves both.
    view = Utils.findRequiredView(source, R.id.download_status_container, "field 'mDownloadStatusContainer' and method 'onDownloadModuleClick'");
    target.mDownloadStatusContainer = view;
    downloadStatusView = view;
    // The debouncing listener ignores further clicks until the main thread has re-enabled it, so a
    // rapid double tap calls onDownloadModuleClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDownloadModuleClick();
      }
    });
    target.mMarkAsCompletedContainer = Utils.findRequiredView(source, R.id.mark_completed_container, "field 'mMarkAsCompletedContainer'");
    // findRequiredViewAsType also casts, failing with the field name if the view has a different
    // class.
    target.mCurrentPageNumber = Utils.findRequiredViewAsType(source, R.id.current_page, "field 'mCurrentPageNumber'", TextView.class);
    target.mOfflineStatusTextView = Utils.findRequiredViewAsType(source, R.id.status_text, "field 'mOfflineStatusTextView'", TextView.class);
    target.mAllPagesCount = Utils.findRequiredViewAsType(source, R.id.all_pages, "field 'mAllPagesCount'", TextView.class);
    target.mCompleteIconView = Utils.findRequiredViewAsType(source, R.id.complete_icon, "field 'mCompleteIconView'", ImageView.class);
    target.mOfflineStatusIconView = Utils.findRequiredViewAsType(source, R.id.status_icon, "field 'mOfflineStatusIconView'", ImageView.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.loading, "field 'mProgressBar'", ProgressBar.class);
    // The module description view must be a VideoEnabledWebView for this cast to succeed.
    target.mWebView = Utils.findRequiredViewAsType(source, R.id.module_description, "field 'mWebView'", VideoEnabledWebView.class);
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    target.mNativeBltRecyclerView = Utils.findRequiredViewAsType(source, R.id.native_content_recycler, "field 'mNativeBltRecyclerView'", RecyclerView.class);
    target.mNativeBltContentLayout = Utils.findRequiredViewAsType(source, R.id.native_content_content, "field 'mNativeBltContentLayout'", ViewGroup.class);
    target.mNativeBltTitle = Utils.findRequiredViewAsType(source, R.id.native_content_title, "field 'mNativeBltTitle'", TextView.class);
    target.mNativeBltUnsupportedTitle = Utils.findRequiredViewAsType(source, R.id.native_content_unsupported_title, "field 'mNativeBltUnsupportedTitle'", TextView.class);
    target.mNativeBltContinueButton = Utils.findRequiredViewAsType(source, R.id.continue_button, "field 'mNativeBltContinueButton'", CustomButton.class);
    target.mNativeBltErrorLayout = Utils.findRequiredViewAsType(source, R.id.blt_error, "field 'mNativeBltErrorLayout'", LinearLayout.class);
    target.mNativeVideoHolder = Utils.findRequiredViewAsType(source, R.id.native_video_holder, "field 'mNativeVideoHolder'", KalturaVideoHolder.class);
    target.mWebViewContainer = Utils.findRequiredViewAsType(source, R.id.web_view_container, "field 'mWebViewContainer'", LinearLayout.class);
    target.mVideoWebViewContainer = Utils.findRequiredViewAsType(source, R.id.video_web_view_container, "field 'mVideoWebViewContainer'", LinearLayout.class);
    target.mNativeVideoScrollView = Utils.findRequiredViewAsType(source, R.id.native_video_scroll, "field 'mNativeVideoScrollView'", ScrollView.class);
    target.mCompleteTextView = Utils.findRequiredViewAsType(source, R.id.complete_text, "field 'mCompleteTextView'", TextView.class);
    // The raw view is looked up once and then cast separately, so the same instance backs the
    // field and the stored listener reference.
    view = Utils.findRequiredView(source, R.id.speed_bottom_sheet_bg, "field 'mSpeedBottomSheetBgLayout' and method 'onBottomSheetBgClick'");
    target.mSpeedBottomSheetBgLayout = Utils.castView(view, R.id.speed_bottom_sheet_bg, "field 'mSpeedBottomSheetBgLayout'", LinearLayout.class);
    speedBottomSheetBgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBottomSheetBgClick();
      }
    });
    target.mSelectVideoSpeedView = Utils.findRequiredViewAsType(source, R.id.select_speed, "field 'mSelectVideoSpeedView'", SelectVideoSpeedView.class);
    target.mNativeContentCompletedLayout = Utils.findRequiredViewAsType(source, R.id.native_content_completed, "field 'mNativeContentCompletedLayout'", LinearLayout.class);
    target.mNativeContentDiscussText = Utils.findRequiredViewAsType(source, R.id.native_content_discuss_text, "field 'mNativeContentDiscussText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is copied and cleared before any field is nulled, so a second unbind throws
    // instead of running again.
    CourseModuleContentActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields stops the activity from holding views after unbind.
    target.mFooterView = null;
    target.mButtonNavigationBack = null;
    target.mButtonNavigationForward = null;
    target.mMainContentContainer = null;
    target.mVideoContentContainer = null;
    target.mDownloadStatusContainer = null;
    target.mMarkAsCompletedContainer = null;
    target.mCurrentPageNumber = null;
    target.mOfflineStatusTextView = null;
    target.mAllPagesCount = null;
    target.mCompleteIconView = null;
    target.mOfflineStatusIconView = null;
    target.mProgressBar = null;
    target.mWebView = null;
    target.mSwipeRefreshLayout = null;
    target.mNativeBltRecyclerView = null;
    target.mNativeBltContentLayout = null;
    target.mNativeBltTitle = null;
    target.mNativeBltUnsupportedTitle = null;
    target.mNativeBltContinueButton = null;
    target.mNativeBltErrorLayout = null;
    target.mNativeVideoHolder = null;
    target.mWebViewContainer = null;
    target.mVideoWebViewContainer = null;
    target.mNativeVideoScrollView = null;
    target.mCompleteTextView = null;
    target.mSpeedBottomSheetBgLayout = null;
    target.mSelectVideoSpeedView = null;
    target.mNativeContentCompletedLayout = null;
    target.mNativeContentDiscussText = null;

    // The listeners capture the activity, so removing them releases the views' references to it;
    // this needs the view references still set, which holds only on the first unbind.
    downloadStatusView.setOnClickListener(null);
    downloadStatusView = null;
    speedBottomSheetBgView.setOnClickListener(null);
    speedBottomSheetBgView = null;
  }
}

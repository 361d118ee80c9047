/*
 * Connects NativeContentActivity to its layout: the constructor looks up each required view by id,
 * stores it in the activity's fields, and attaches debounced click listeners to the back, next and
 * speed-sheet background views that call the activity's handlers. Each lookup throws if the view
 * is missing or has the wrong class, so a layout change that drops an id fails at bind time.
 * unbind reverses the work by nulling the fields and detaching the listeners, and it throws if
 * called a second time.
 */
package com.ixletix.android.campus.ui.native_content.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixletix.android.campus.R;
import com.ixletix.android.campus.view.CustomTextView;
import com.ixletix.android.campus.view.SmoothCustomViewPager;
import com.ixletix.android.campus.view.video.SelectVideoSpeedView;

public class NativeContentActivity_ViewBinding implements Unbinder {
  private NativeContentActivity target;

  /**
   * These three views are kept only so unbind can detach their click listeners.
   */
  private View backView;
  private View nextView;
  private View speedBottomSheetBgView;

  @UiThread
  public NativeContentActivity_ViewBinding(NativeContentActivity target) {
    // The window's decor view is used as the root, so any id in the activity's content can be
    // found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public NativeContentActivity_ViewBinding(final NativeContentActivity target, View source) {
    this.target = target;

    // The description string is used only in the exception message when the view is missing or has
    // another type.
    target.mAppBar = Utils.findRequiredViewAsType(source, R.id.appbar, "field 'mAppBar'", AppBarLayout.class);
    target.mBottomLayout = Utils.findRequiredViewAsType(source, R.id.bottom_bar, "field 'mBottomLayout'", RelativeLayout.class);
    View view;
    // Finding and casting in two steps lets the same View fill the field and receive the click
    // listener.
    view = Utils.findRequiredView(source, R.id.back, "field 'mBackLayout' and method 'onBackClick'");
    target.mBackLayout = Utils.castView(view, R.id.back, "field 'mBackLayout'", LinearLayout.class);
    backView = view;
    // The debouncing listener drops rapid repeat clicks, so a double tap calls onBackClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.next, "field 'mNextLayout' and method 'onNextClick'");
    target.mNextLayout = Utils.castView(view, R.id.next, "field 'mNextLayout'", LinearLayout.class);
    nextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNextClick();
      }
    });
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'mViewPager'", SmoothCustomViewPager.class);
    target.mPageNumTextView = Utils.findRequiredViewAsType(source, R.id.top_page_num, "field 'mPageNumTextView'", CustomTextView.class);
    target.mNextDisable = Utils.findRequiredViewAsType(source, R.id.next_disable, "field 'mNextDisable'", LinearLayout.class);
    target.mBackDisable = Utils.findRequiredViewAsType(source, R.id.back_disable, "field 'mBackDisable'", LinearLayout.class);
    target.mNextText = Utils.findRequiredViewAsType(source, R.id.next_text, "field 'mNextText'", TextView.class);
    target.mBackText = Utils.findRequiredViewAsType(source, R.id.back_text, "field 'mBackText'", TextView.class);
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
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
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'mProgressBar'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NativeContentActivity target = this.target;
    // A null target means unbind already ran; a second call fails here instead of causing a
    // NullPointerException below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAppBar = null;
    target.mBottomLayout = null;
    target.mBackLayout = null;
    target.mNextLayout = null;
    target.mViewPager = null;
    target.mPageNumTextView = null;
    target.mNextDisable = null;
    target.mBackDisable = null;
    target.mNextText = null;
    target.mBackText = null;
    target.mSwipeRefreshLayout = null;
    target.mSpeedBottomSheetBgLayout = null;
    target.mSelectVideoSpeedView = null;
    target.mProgressBar = null;

    // The anonymous listeners capture the activity, so detaching them releases it along with the
    // views.
    backView.setOnClickListener(null);
    backView = null;
    nextView.setOnClickListener(null);
    nextView = null;
    speedBottomSheetBgView.setOnClickListener(null);
    speedBottomSheetBgView = null;
  }
}

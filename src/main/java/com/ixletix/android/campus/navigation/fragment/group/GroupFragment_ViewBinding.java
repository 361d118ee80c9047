/*
 * Finds the list, refresh layout and "browse all" row of a GroupFragment in its inflated layout,
 * and stores them in the fragment's fields. It also sends taps on the row's container to
 * onBrowseAllClicked. unbind() nulls those fields, detaches the listener, and throws if called a
 * second time.
 */
package com.ixletix.android.campus.navigation.fragment.group;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixletix.android.campus.R;

/**
 * Binds the views and click handlers of GroupFragment to the inflated layout; unbind() releases them.
 */
public class GroupFragment_ViewBinding implements Unbinder {
  /**
   * Null once unbind() has run; the next unbind() checks it.
   */
  private GroupFragment target;

  /**
   * Own reference to the clicked container, so unbind() can detach its listener after
   * mBrowseAllContainerView is nulled.
   */
  private View browseAllContainerView;

  @UiThread
  public GroupFragment_ViewBinding(final GroupFragment target, View source) {
    this.target = target;

    View view;
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    // Throws if R.id.browse_all_container is missing. The text names both the field and the click
    // method bound to it.
    view = Utils.findRequiredView(source, R.id.browse_all_container, "field 'mBrowseAllContainerView' and method 'onBrowseAllClicked'");
    target.mBrowseAllContainerView = view;
    browseAllContainerView = view;
    // The debouncing listener drops a second tap that arrives before the main thread re-enables
    // clicks, so one burst of taps opens the browse screen once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBrowseAllClicked();
      }
    });
    target.mBrowseAllIconView = Utils.findRequiredViewAsType(source, R.id.browse_all_icon, "field 'mBrowseAllIconView'", ImageView.class);
    target.mBrowseAllTextView = Utils.findRequiredViewAsType(source, R.id.browse_all_text, "field 'mBrowseAllTextView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GroupFragment target = this.target;
    // target doubles as the "already unbound" flag, so calling unbind() twice throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mSwipeRefreshLayout = null;
    target.mBrowseAllContainerView = null;
    target.mBrowseAllIconView = null;
    target.mBrowseAllTextView = null;

    // Done last, through the private reference, because the fragment's own field is already null.
    browseAllContainerView.setOnClickListener(null);
    browseAllContainerView = null;
  }
}

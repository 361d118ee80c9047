/*
 * Finds four views of ProfileMediaFragment in its layout: the list, its refresh layout, an upload
 * button and a popover view. Clicks on the upload button go to onUploadMediaClick. Every lookup is
 * required, so a missing id throws during binding. unbind clears all four fields and detaches the
 * listener, and it can run only once.
 */
package com.ixletix.android.campus.navigation.fragment.profile;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixletix.android.campus.R;

/**
 * Binds the views and click handlers of ProfileMediaFragment to the inflated layout; unbind() releases them.
 */
public class ProfileMediaFragment_ViewBinding implements Unbinder {
  private ProfileMediaFragment target;

  /**
   * Held here so unbind can detach the listener after the fragment's own reference is nulled.
   */
  private View uploadMediaView;

  @UiThread
  public ProfileMediaFragment_ViewBinding(final ProfileMediaFragment target, View source) {
    this.target = target;

    View view;
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    // The description names both the field and the click method, so a missing upload_media id is
    // reported against both.
    view = Utils.findRequiredView(source, R.id.upload_media, "field 'mUploadMediaButton' and method 'onUploadMediaClick'");
    target.mUploadMediaButton = view;
    uploadMediaView = view;
    // The debouncing listener filters rapid repeated taps, so a quick double tap reaches
    // onUploadMediaClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onUploadMediaClick();
      }
    });
    // The popover is bound as a plain View with no click handler, so any view type under
    // disabled_popover is accepted.
    target.mUploadDisabledPopoverView = Utils.findRequiredView(source, R.id.disabled_popover, "field 'mUploadDisabledPopoverView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    ProfileMediaFragment target = this.target;
    // Clearing the target first makes a repeated unbind throw here instead of nulling the
    // fragment's fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mSwipeRefreshLayout = null;
    target.mUploadMediaButton = null;
    target.mUploadDisabledPopoverView = null;

    // Detaching the listener drops its reference to the fragment.
    uploadMediaView.setOnClickListener(null);
    uploadMediaView = null;
  }
}

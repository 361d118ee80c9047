/*
 * Fills six view fields of a NativeContentOysterFragment from its layout: the main and tab-group
 * layouts, the video holder, the tab bar, the chapter list and the web layout. The constructor
 * lets the base video binding fill its fields first, then looks up these ids. Unbind clears these
 * fields before the base class clears its own, so a second unbind throws.
 */
package com.ixletix.android.campus.ui.native_content.fragment;

import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.internal.Utils;

import com.ixletix.android.campus.R;
import com.ixletix.android.campus.view.video.KalturaVideoHolder;

/**
 * Binds the views of NativeContentOysterFragment to the inflated layout; unbind() releases them.
 */
public class NativeContentOysterFragment_ViewBinding extends NativeContentBaseVideoFragment_ViewBinding {
  private NativeContentOysterFragment target;

  @UiThread
  public NativeContentOysterFragment_ViewBinding(final NativeContentOysterFragment target, View source) {
    super(target, source);

    this.target = target;

    // Each lookup throws if the id is absent or its view is of another class, naming the field in
    // the message.
    target.mMainLayout = Utils.findRequiredViewAsType(source, R.id.main, "field 'mMainLayout'", LinearLayout.class);
    target.mVideoView = Utils.findRequiredViewAsType(source, R.id.video_view, "field 'mVideoView'", KalturaVideoHolder.class);
    target.mTabsViewGroup = Utils.findRequiredViewAsType(source, R.id.tabs_group, "field 'mTabsViewGroup'", LinearLayout.class);
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'mTabLayout'", TabLayout.class);
    target.mChaptersRecycler = Utils.findRequiredViewAsType(source, R.id.chapters_list, "field 'mChaptersRecycler'", RecyclerView.class);
    target.mWebViewLayout = Utils.findRequiredViewAsType(source, R.id.web_layout, "field 'mWebViewLayout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    NativeContentOysterFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropping the reference before clearing the fields makes any later call fail the check above.
    this.target = null;

    target.mMainLayout = null;
    target.mVideoView = null;
    target.mTabsViewGroup = null;
    target.mTabLayout = null;
    target.mChaptersRecycler = null;
    target.mWebViewLayout = null;

    super.unbind();
  }
}

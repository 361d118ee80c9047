/*
 * Stores two views found in the inflated layout on the fragment's fields and later nulls them. A
 * subclass constructor runs this one first, and a subclass unbind clears its own fields before
 * calling this one.
 */
package com.ixletix.android.campus.ui.native_content.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixletix.android.campus.R;

/**
 * Binds the card frame and the discussion list shared by every native content card. The cards'
 * own bindings extend this one.
 */
public class NativeContentBaseFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a second call is detected.
   */
  private NativeContentBaseFragment target;

  @UiThread
  public NativeContentBaseFragment_ViewBinding(NativeContentBaseFragment target, View source) {
    this.target = target;

    target.mCardLayout = Utils.findRequiredViewAsType(source, R.id.native_content_card, "field 'mCardLayout'", FrameLayout.class);
    target.mDiscussionRecyclerView = Utils.findRequiredViewAsType(source, R.id.native_content_discussion, "field 'mDiscussionRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NativeContentBaseFragment target = this.target;
    // A second unbind fails here rather than quietly nulling the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCardLayout = null;
    target.mDiscussionRecyclerView = null;
  }
}

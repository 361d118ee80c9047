/*
 * Binds NativeContentDownloadView's list and title fields to views under source and nulls them in
 * unbind(). The view itself is the search root when the one-argument constructor is used. Both
 * lookups are typed: download_list must be a RecyclerView and download_title a TextView, or
 * construction throws IllegalStateException.
 */
package com.ixletix.android.campus.view.native_content;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixletix.android.campus.R;

/**
 * Binds the views of NativeContentDownloadView to the inflated layout; unbind() releases them.
 */
public class NativeContentDownloadView_ViewBinding implements Unbinder {
  private NativeContentDownloadView target;

  @UiThread
  public NativeContentDownloadView_ViewBinding(NativeContentDownloadView target) {
    this(target, target);
  }

  @UiThread
  public NativeContentDownloadView_ViewBinding(final NativeContentDownloadView target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.download_list, "field 'mRecyclerView'", RecyclerView.class);
    target.mTitleTextView = Utils.findRequiredViewAsType(source, R.id.download_title, "field 'mTitleTextView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NativeContentDownloadView target = this.target;
    // A repeated unbind() fails here instead of clearing the fields a second time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mTitleTextView = null;
  }
}

/*
 * Extends the base card binding with the HTML content frame and the download view. The base
 * constructor binds the shared views first, and unbind clears these two fields before the base
 * clears its own.
 */
package com.ixletix.android.campus.ui.native_content.fragment;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.internal.Utils;

import com.ixletix.android.campus.R;
import com.ixletix.android.campus.view.native_content.NativeContentDownloadView;

/**
 * Binds the views of NativeContentHtmlFragment to the inflated layout; unbind() releases them.
 */
public class NativeContentHtmlFragment_ViewBinding extends NativeContentBaseFragment_ViewBinding {
  private NativeContentHtmlFragment target;

  @UiThread
  public NativeContentHtmlFragment_ViewBinding(final NativeContentHtmlFragment target, View source) {
    super(target, source);

    this.target = target;

    // The quoted text names the field in ButterKnife's error when the id is absent from the layout
    // or the view has a different type.
    target.mContentLayout = Utils.findRequiredViewAsType(source, R.id.layout, "field 'mContentLayout'", FrameLayout.class);
    target.mDownloadView = Utils.findRequiredViewAsType(source, R.id.download_view, "field 'mDownloadView'", NativeContentDownloadView.class);
  }

  @Override
  public void unbind() {
    NativeContentHtmlFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mContentLayout = null;
    target.mDownloadView = null;

    super.unbind();
  }
}

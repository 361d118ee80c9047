/*
 * Fills four view fields of a NativeContentVideoFragment from its layout: the main RelativeLayout,
 * the download view, the description layout and its text view. The base video binding runs first.
 * Unbind clears these fields before calling the base unbind, and calling unbind twice throws.
 */
package com.ixletix.android.campus.ui.native_content.fragment;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.ixletix.android.campus.R;
import com.ixletix.android.campus.view.native_content.NativeContentDownloadView;

/**
 * Binds the views of NativeContentVideoFragment to the inflated layout; unbind() releases them.
 */
public class NativeContentVideoFragment_ViewBinding extends NativeContentBaseVideoFragment_ViewBinding {
  private NativeContentVideoFragment target;

  @UiThread
  public NativeContentVideoFragment_ViewBinding(final NativeContentVideoFragment target, View source) {
    super(target, source);

    this.target = target;

    // Each required lookup throws with the quoted field name if the id is missing or holds another
    // view class; here the main layout must be a RelativeLayout.
    target.mMainLayout = Utils.findRequiredViewAsType(source, R.id.main, "field 'mMainLayout'", RelativeLayout.class);
    target.mDownloadView = Utils.findRequiredViewAsType(source, R.id.download_view, "field 'mDownloadView'", NativeContentDownloadView.class);
    target.mDescriptionLayout = Utils.findRequiredViewAsType(source, R.id.description_layout, "field 'mDescriptionLayout'", LinearLayout.class);
    target.mDescriptionTextView = Utils.findRequiredViewAsType(source, R.id.description, "field 'mDescriptionTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    NativeContentVideoFragment target = this.target;
    // A null target means unbind already ran.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mMainLayout = null;
    target.mDownloadView = null;
    target.mDescriptionLayout = null;
    target.mDescriptionTextView = null;

    super.unbind();
  }
}

/*
 * The super constructor binds the shared card views before the video view is looked up, and unbind
 * clears the video field before handing over to the base unbind.
 */
package com.ixletix.android.campus.ui.native_content.fragment;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.Utils;

import com.ixletix.android.campus.R;
import com.ixletix.android.campus.view.video.KalturaVideoHolder;

/**
 * Binds the video player shared by the video cards, on top of the base card binding.
 */
public class NativeContentBaseVideoFragment_ViewBinding extends NativeContentBaseFragment_ViewBinding {
  /**
   * Separate from the base class's own target, so each level checks and clears its own reference.
   */
  private NativeContentBaseVideoFragment target;

  @UiThread
  public NativeContentBaseVideoFragment_ViewBinding(NativeContentBaseVideoFragment target, View source) {
    super(target, source);

    this.target = target;

    target.mVideoView = Utils.findRequiredViewAsType(source, R.id.video_view, "field 'mVideoView'", KalturaVideoHolder.class);
  }

  @Override
  public void unbind() {
    NativeContentBaseVideoFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mVideoView = null;

    // Must run, and last, because the base unbind is marked as requiring the super call.
    super.unbind();
  }
}

/*
 * Connects a matching-list row holder's two text fields and its clickable layout to the row view's
 * select, deselect and layout_click ids, and clears those three fields again in unbind. The caller
 * passes in the row view, and unbind works once per binding.
 */
package com.ixletix.android.campus.ui.native_content.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixletix.android.campus.R;
import com.ixletix.android.campus.view.CustomTextView;

/**
 * Binds the views of NativeContentMatchingDialog.MatchingAdapter.ViewHolder to the inflated layout; unbind() releases them.
 */
public class NativeContentMatchingDialog$MatchingAdapter$ViewHolder_ViewBinding implements Unbinder {
  private NativeContentMatchingDialog.MatchingAdapter.ViewHolder target;

  @UiThread
  public NativeContentMatchingDialog$MatchingAdapter$ViewHolder_ViewBinding(final NativeContentMatchingDialog.MatchingAdapter.ViewHolder target, View source) {
    this.target = target;

    // Each lookup fails if the row view lacks the id or the view there has another type, so the
    // row layout must provide all three.
    target.mSelectText = Utils.findRequiredViewAsType(source, R.id.select, "field 'mSelectText'", CustomTextView.class);
    target.mDeselectText = Utils.findRequiredViewAsType(source, R.id.deselect, "field 'mDeselectText'", CustomTextView.class);
    target.mLayoutClick = Utils.findRequiredViewAsType(source, R.id.layout_click, "field 'mLayoutClick'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NativeContentMatchingDialog.MatchingAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before its fields, so a repeated unbind throws instead of clearing a
    // holder twice.
    this.target = null;

    target.mSelectText = null;
    target.mDeselectText = null;
    target.mLayoutClick = null;
  }
}

/*
 * Stores ten views of a module row on the holder, checking that each id exists and has the
 * declared type. They are the click area, the title, separate discussion icons for the enabled and
 * disabled states, check and close icons, a numbered circle and two line segments. unbind() then
 * nulls all ten fields and the target, and it can run only once before throwing.
 */
package com.ixletix.android.campus.adapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixletix.android.campus.R;

/**
 * Binds the views of NativeContentModuleAdapter.ViewHolder to the inflated layout; unbind() releases them.
 */
public class NativeContentModuleAdapter$ViewHolder_ViewBinding implements Unbinder {
  private NativeContentModuleAdapter.ViewHolder target;

  @UiThread
  public NativeContentModuleAdapter$ViewHolder_ViewBinding(final NativeContentModuleAdapter.ViewHolder target, View source) {
    this.target = target;

    target.clickLayout = Utils.findRequiredViewAsType(source, R.id.click_layout, "field 'clickLayout'", RelativeLayout.class);
    target.textTitle = Utils.findRequiredViewAsType(source, R.id.text_title, "field 'textTitle'", TextView.class);
    // Both discussion icons are separate required ImageViews, so the layout must contain both ids.
    target.imageDiscussionEnabled = Utils.findRequiredViewAsType(source, R.id.image_discussion_enabled, "field 'imageDiscussionEnabled'", ImageView.class);
    target.imageDiscussionDisabled = Utils.findRequiredViewAsType(source, R.id.image_discussion_disabled, "field 'imageDiscussionDisabled'", ImageView.class);
    target.imageCheck = Utils.findRequiredViewAsType(source, R.id.image_check, "field 'imageCheck'", ImageView.class);
    target.imageClose = Utils.findRequiredViewAsType(source, R.id.image_close, "field 'imageClose'", ImageView.class);
    target.circleLayout = Utils.findRequiredViewAsType(source, R.id.circle_layout, "field 'circleLayout'", FrameLayout.class);
    target.textNum = Utils.findRequiredViewAsType(source, R.id.text_num, "field 'textNum'", TextView.class);
    target.lineLayout = Utils.findRequiredViewAsType(source, R.id.line, "field 'lineLayout'", LinearLayout.class);
    // line and line2 are distinct ids and both must be a LinearLayout; if either is missing, the
    // constructor throws here.
    target.line2Layout = Utils.findRequiredViewAsType(source, R.id.line2, "field 'line2Layout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NativeContentModuleAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropping target first makes a second unbind() throw.
    this.target = null;

    target.clickLayout = null;
    target.textTitle = null;
    target.imageDiscussionEnabled = null;
    target.imageDiscussionDisabled = null;
    target.imageCheck = null;
    target.imageClose = null;
    target.circleLayout = null;
    target.textNum = null;
    target.lineLayout = null;
    target.line2Layout = null;
  }
}

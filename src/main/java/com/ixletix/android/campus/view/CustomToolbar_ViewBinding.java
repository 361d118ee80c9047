/*
 * Fills CustomToolbar's view fields from a view tree and clears them again. The one-argument
 * constructor searches the toolbar itself, and unbind may run only once per binding.
 */
package com.ixletix.android.campus.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixletix.android.campus.R;

/**
 * Binds the views of CustomToolbar to the inflated layout; unbind() releases them.
 */
public class CustomToolbar_ViewBinding implements Unbinder {
  private CustomToolbar target;

  @UiThread
  public CustomToolbar_ViewBinding(CustomToolbar target) {
    // The toolbar is both the target and the view tree searched.
    this(target, target);
  }

  @UiThread
  public CustomToolbar_ViewBinding(final CustomToolbar target, View source) {
    this.target = target;

    // Each lookup requires the id to exist with the given view type. The quoted field name only
    // labels the failure.
    target.mControlsContainer = Utils.findRequiredViewAsType(source, R.id.controls_container, "field 'mControlsContainer'", ViewGroup.class);
    target.mTitleView = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitleView'", CustomTextView.class);
    target.mSubtitleView = Utils.findRequiredViewAsType(source, R.id.subtitle, "field 'mSubtitleView'", CustomTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CustomToolbar target = this.target;
    // target doubles as the bound flag: it is null after the first unbind, so a second call
    // throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields drops the toolbar's references to its child views.
    target.mControlsContainer = null;
    target.mTitleView = null;
    target.mSubtitleView = null;
  }
}

/*
 * Binds ShortQuestionView's one container field to the LinearLayout with id data_container and
 * clears it in unbind(). The one-argument constructor looks inside the view itself. Only one
 * unbind() is allowed; the next finds target null and throws.
 */
package com.ixletix.android.campus.view.native_content;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixletix.android.campus.R;

/**
 * Binds the views of ShortQuestionView to the inflated layout; unbind() releases them.
 */
public class ShortQuestionView_ViewBinding implements Unbinder {
  private ShortQuestionView target;

  @UiThread
  public ShortQuestionView_ViewBinding(ShortQuestionView target) {
    this(target, target);
  }

  @UiThread
  public ShortQuestionView_ViewBinding(final ShortQuestionView target, View source) {
    this.target = target;

    // A missing id, or a non-LinearLayout at data_container, throws IllegalStateException during
    // construction.
    target.mContainerLayout = Utils.findRequiredViewAsType(source, R.id.data_container, "field 'mContainerLayout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ShortQuestionView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mContainerLayout = null;
  }
}

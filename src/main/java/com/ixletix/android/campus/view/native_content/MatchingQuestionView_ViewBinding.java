/*
 * Binds the single container field of MatchingQuestionView to the LinearLayout with id
 * data_container, and clears it in unbind(). The one-argument constructor searches the view
 * itself. A second unbind() throws IllegalStateException because target is already null.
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
 * Binds the views of MatchingQuestionView to the inflated layout; unbind() releases them.
 */
public class MatchingQuestionView_ViewBinding implements Unbinder {
  private MatchingQuestionView target;

  @UiThread
  public MatchingQuestionView_ViewBinding(MatchingQuestionView target) {
    this(target, target);
  }

  @UiThread
  public MatchingQuestionView_ViewBinding(final MatchingQuestionView target, View source) {
    this.target = target;

    // ShortQuestionView's binding uses the same data_container id, so each layout must provide a
    // LinearLayout there.
    target.mContainerLayout = Utils.findRequiredViewAsType(source, R.id.data_container, "field 'mContainerLayout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MatchingQuestionView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mContainerLayout = null;
  }
}

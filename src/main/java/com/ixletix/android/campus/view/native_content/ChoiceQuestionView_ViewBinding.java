/*
 * Binds ChoiceQuestionView's eight layout and text fields to views inside source and releases them
 * in unbind(). The one-argument constructor passes the view as its own source, for a view whose
 * content is inflated into itself. The two-argument form searches any given root. Every lookup is
 * required and typed, so the first missing or mistyped view stops binding with
 * IllegalStateException.
 */
package com.ixletix.android.campus.view.native_content;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixletix.android.campus.R;

/**
 * Binds the views of ChoiceQuestionView to the inflated layout; unbind() releases them.
 */
public class ChoiceQuestionView_ViewBinding implements Unbinder {
  private ChoiceQuestionView target;

  @UiThread
  public ChoiceQuestionView_ViewBinding(ChoiceQuestionView target) {
    this(target, target);
  }

  @UiThread
  public ChoiceQuestionView_ViewBinding(final ChoiceQuestionView target, View source) {
    this.target = target;

    // Six of these lookups expect a LinearLayout. Changing the layout to another ViewGroup type at
    // one of these ids makes the cast fail here.
    target.mMainLayout = Utils.findRequiredViewAsType(source, R.id.main, "field 'mMainLayout'", LinearLayout.class);
    target.mContainerLayout = Utils.findRequiredViewAsType(source, R.id.choice_container, "field 'mContainerLayout'", LinearLayout.class);
    target.mDataLayout = Utils.findRequiredViewAsType(source, R.id.data_container, "field 'mDataLayout'", LinearLayout.class);
    target.mTitleLayout = Utils.findRequiredViewAsType(source, R.id.choice_title_layout, "field 'mTitleLayout'", LinearLayout.class);
    target.mTitleTextView = Utils.findRequiredViewAsType(source, R.id.choice_title, "field 'mTitleTextView'", TextView.class);
    target.mLayoutAnswer = Utils.findRequiredViewAsType(source, R.id.answer, "field 'mLayoutAnswer'", LinearLayout.class);
    target.mAnswerText = Utils.findRequiredViewAsType(source, R.id.answerText, "field 'mAnswerText'", TextView.class);
    target.mLineLayout = Utils.findRequiredViewAsType(source, R.id.line, "field 'mLineLayout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChoiceQuestionView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later unbind() throw at the check above.
    this.target = null;

    target.mMainLayout = null;
    target.mContainerLayout = null;
    target.mDataLayout = null;
    target.mTitleLayout = null;
    target.mTitleTextView = null;
    target.mLayoutAnswer = null;
    target.mAnswerText = null;
    target.mLineLayout = null;
  }
}

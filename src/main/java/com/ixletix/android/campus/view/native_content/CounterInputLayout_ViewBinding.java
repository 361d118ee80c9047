/*
 * Binds the fourteen view fields of CounterInputLayout (its edit text, several text views, layouts
 * and two icons) to views found under source, and clears them all in unbind(). The single-argument
 * constructor uses the layout itself as the search root. Lookups run in a fixed order, so when one
 * id is missing or holds an unexpected type, the exception leaves the fields before it set and the
 * ones after it unassigned.
 */
package com.ixletix.android.campus.view.native_content;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixletix.android.campus.R;
import com.ixletix.android.campus.view.CustomEditText;
import com.ixletix.android.campus.view.CustomTextView;

/**
 * Binds the views of CounterInputLayout to the inflated layout; unbind() releases them.
 */
public class CounterInputLayout_ViewBinding implements Unbinder {
  private CounterInputLayout target;

  @UiThread
  public CounterInputLayout_ViewBinding(CounterInputLayout target) {
    this(target, target);
  }

  @UiThread
  public CounterInputLayout_ViewBinding(final CounterInputLayout target, View source) {
    this.target = target;

    target.mInputLayout = Utils.findRequiredViewAsType(source, R.id.input_layout, "field 'mInputLayout'", RelativeLayout.class);
    // The edit text and the four text fields that follow require the app's CustomEditText and
    // CustomTextView. A plain EditText or TextView at these ids fails the cast with
    // IllegalStateException.
    target.mEditText = Utils.findRequiredViewAsType(source, R.id.text, "field 'mEditText'", CustomEditText.class);
    target.mCountLayout = Utils.findRequiredViewAsType(source, R.id.count_layout, "field 'mCountLayout'", RelativeLayout.class);
    target.mRequiredTextView = Utils.findRequiredViewAsType(source, R.id.required, "field 'mRequiredTextView'", CustomTextView.class);
    target.mCountTextView = Utils.findRequiredViewAsType(source, R.id.count, "field 'mCountTextView'", CustomTextView.class);
    target.mTitleTextView = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitleTextView'", CustomTextView.class);
    target.mTitle2TextView = Utils.findRequiredViewAsType(source, R.id.title2, "field 'mTitle2TextView'", CustomTextView.class);
    // Three separate line ids must each resolve to a LinearLayout.
    target.mLine1Layout = Utils.findRequiredViewAsType(source, R.id.line1, "field 'mLine1Layout'", LinearLayout.class);
    target.mLine2Layout = Utils.findRequiredViewAsType(source, R.id.line2, "field 'mLine2Layout'", LinearLayout.class);
    target.mLine3Layout = Utils.findRequiredViewAsType(source, R.id.line3, "field 'mLine3Layout'", LinearLayout.class);
    target.mAnswerLayout = Utils.findRequiredViewAsType(source, R.id.answer, "field 'mAnswerLayout'", LinearLayout.class);
    // answerText only has to be a TextView, unlike the custom text fields above.
    target.mAnswerTextView = Utils.findRequiredViewAsType(source, R.id.answerText, "field 'mAnswerTextView'", TextView.class);
    target.mImageCheck = Utils.findRequiredViewAsType(source, R.id.image_check, "field 'mImageCheck'", ImageView.class);
    target.mImageClose = Utils.findRequiredViewAsType(source, R.id.image_close, "field 'mImageClose'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CounterInputLayout target = this.target;
    // Prevents a second unbind() from running, since target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After these assignments the layout's views are no longer reachable through the
    // CounterInputLayout fields until it is bound again.
    target.mInputLayout = null;
    target.mEditText = null;
    target.mCountLayout = null;
    target.mRequiredTextView = null;
    target.mCountTextView = null;
    target.mTitleTextView = null;
    target.mTitle2TextView = null;
    target.mLine1Layout = null;
    target.mLine2Layout = null;
    target.mLine3Layout = null;
    target.mAnswerLayout = null;
    target.mAnswerTextView = null;
    target.mImageCheck = null;
    target.mImageClose = null;
  }
}

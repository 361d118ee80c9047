/*
 * Connects SelectOptionView's eight fields (two custom text views, two icons, an answer area and
 * the line and click layouts) to views found under source, and sets them to null in unbind(). With
 * the one-argument constructor the view searches its own children. A missing id, or a view of the
 * wrong class, throws IllegalStateException naming the field, and binding stops at that point.
 */
package com.ixletix.android.campus.view.native_content;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixletix.android.campus.R;
import com.ixletix.android.campus.view.CustomTextView;

/**
 * Binds the views of SelectOptionView to the inflated layout; unbind() releases them.
 */
public class SelectOptionView_ViewBinding implements Unbinder {
  private SelectOptionView target;

  @UiThread
  public SelectOptionView_ViewBinding(SelectOptionView target) {
    // Delegates with the view as its own source.
    this(target, target);
  }

  @UiThread
  public SelectOptionView_ViewBinding(final SelectOptionView target, View source) {
    this.target = target;

    // title and value require the app's CustomTextView, whereas answerText below accepts any
    // TextView.
    target.mTitleTextView = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitleTextView'", CustomTextView.class);
    target.mValueTextView = Utils.findRequiredViewAsType(source, R.id.value, "field 'mValueTextView'", CustomTextView.class);
    target.mImageCheck = Utils.findRequiredViewAsType(source, R.id.image_check, "field 'mImageCheck'", ImageView.class);
    target.mImageClose = Utils.findRequiredViewAsType(source, R.id.image_close, "field 'mImageClose'", ImageView.class);
    target.mAnswerLayout = Utils.findRequiredViewAsType(source, R.id.answer, "field 'mAnswerLayout'", LinearLayout.class);
    target.mAnswerTextView = Utils.findRequiredViewAsType(source, R.id.answerText, "field 'mAnswerTextView'", TextView.class);
    target.mLine2Layout = Utils.findRequiredViewAsType(source, R.id.line2, "field 'mLine2Layout'", LinearLayout.class);
    // layout_click is only stored here. This binding attaches no click listener to it, unlike
    // TitleChoiceView_ViewBinding, which does for its main view.
    target.mLayoutClick = Utils.findRequiredViewAsType(source, R.id.layout_click, "field 'mLayoutClick'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SelectOptionView target = this.target;
    // Throws if unbind() was already called, because target is null from then on.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleTextView = null;
    target.mValueTextView = null;
    target.mImageCheck = null;
    target.mImageClose = null;
    target.mAnswerLayout = null;
    target.mAnswerTextView = null;
    target.mLine2Layout = null;
    target.mLayoutClick = null;
  }
}

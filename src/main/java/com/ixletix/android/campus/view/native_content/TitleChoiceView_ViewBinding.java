/*
 * Binds TitleChoiceView's text, selection and icon views and also wires a click handler, so that
 * taps on the view with id main call target.onItemClick(). The view found for main is kept in
 * mainView, so unbind() can remove the listener after clearing the fields. Construction must
 * finish before unbind(), which relies on mainView being set.
 */
package com.ixletix.android.campus.view.native_content;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixletix.android.campus.R;

/**
 * Binds the views and click handlers of TitleChoiceView to the inflated layout; unbind() releases them.
 */
public class TitleChoiceView_ViewBinding implements Unbinder {
  private TitleChoiceView target;

  /**
   * Holds the view the listener was attached to, so unbind() can detach it from that same view.
   */
  private View mainView;

  @UiThread
  public TitleChoiceView_ViewBinding(TitleChoiceView target) {
    this(target, target);
  }

  @UiThread
  public TitleChoiceView_ViewBinding(final TitleChoiceView target, View source) {
    this.target = target;

    View view;
    target.mTitleTextView = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitleTextView'", TextView.class);
    target.mDescriptionTextView = Utils.findRequiredViewAsType(source, R.id.description, "field 'mDescriptionTextView'", TextView.class);
    // The layout must contain both a RadioButton and a CheckBox; this binding only stores them and
    // does not choose which one is shown.
    target.mRadioButton = Utils.findRequiredViewAsType(source, R.id.radio_button, "field 'mRadioButton'", RadioButton.class);
    target.mCheckBox = Utils.findRequiredViewAsType(source, R.id.check_box, "field 'mCheckBox'", CheckBox.class);
    target.mImageCheck = Utils.findRequiredViewAsType(source, R.id.image_check, "field 'mImageCheck'", ImageView.class);
    target.mImageClose = Utils.findRequiredViewAsType(source, R.id.image_close, "field 'mImageClose'", ImageView.class);
    target.mLineLayout = Utils.findRequiredViewAsType(source, R.id.line, "field 'mLineLayout'", LinearLayout.class);
    // One lookup serves both the field and the click target. castView then checks that the view is
    // a RelativeLayout and throws IllegalStateException otherwise.
    view = Utils.findRequiredView(source, R.id.main, "field 'mClickLayout' and method 'onItemClick'");
    target.mClickLayout = Utils.castView(view, R.id.main, "field 'mClickLayout'", RelativeLayout.class);
    mainView = view;
    // DebouncingOnClickListener drops a click that arrives before the previous accepted click has
    // been reset on a later main-loop pass, so a quick double tap calls onItemClick() once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onItemClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    TitleChoiceView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleTextView = null;
    target.mDescriptionTextView = null;
    target.mRadioButton = null;
    target.mCheckBox = null;
    target.mImageCheck = null;
    target.mImageClose = null;
    target.mLineLayout = null;
    target.mClickLayout = null;

    // Removing the listener stops later taps from calling onItemClick() on a view whose bound
    // fields are now null.
    mainView.setOnClickListener(null);
    mainView = null;
  }
}

/*
 * Binds the form's views and routes clicks on the submit button to the fragment's onSubmitClick,
 * after the super constructor has bound the base card views. unbind drops the fields and the click
 * listener, then lets the base class clear its own views.
 */
package com.ixletix.android.campus.ui.native_content.fragment;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixletix.android.campus.R;

/**
 * Binds the views and click handlers of NativeContentInputFormFragment to the inflated layout; unbind() releases them.
 */
public class NativeContentInputFormFragment_ViewBinding extends NativeContentBaseFragment_ViewBinding {
  private NativeContentInputFormFragment target;

  /**
   * Holds the button as a plain View so unbind can still remove the listener after the typed field
   * on the fragment has been nulled.
   */
  private View submitButtonView;

  @UiThread
  public NativeContentInputFormFragment_ViewBinding(final NativeContentInputFormFragment target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.mDescriptionText = Utils.findRequiredViewAsType(source, R.id.description, "field 'mDescriptionText'", TextView.class);
    target.mContainerLayout = Utils.findRequiredViewAsType(source, R.id.container, "field 'mContainerLayout'", LinearLayout.class);
    target.mLoadingScreen = Utils.findRequiredView(source, R.id.loading_screen, "field 'mLoadingScreen'");
    // Fetched once, untyped, so the same view serves both the typed field and the listener.
    view = Utils.findRequiredView(source, R.id.submit_button, "field 'mSubmitButton' and method 'onSubmitClick'");
    target.mSubmitButton = Utils.castView(view, R.id.submit_button, "field 'mSubmitButton'", Button.class);
    submitButtonView = view;
    // ButterKnife's debouncing listener ignores clicks that arrive before it re-enables itself
    // after the previous one.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSubmitClick();
      }
    });
  }

  @Override
  public void unbind() {
    NativeContentInputFormFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDescriptionText = null;
    target.mContainerLayout = null;
    target.mLoadingScreen = null;
    target.mSubmitButton = null;

    // Removing the listener drops its reference to the fragment, which the anonymous class
    // captures.
    submitButtonView.setOnClickListener(null);
    submitButtonView = null;

    super.unbind();
  }
}

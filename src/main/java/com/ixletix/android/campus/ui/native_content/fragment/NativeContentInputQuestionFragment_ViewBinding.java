/*
 * Connects NativeContentInputQuestionFragment's view fields to views found under the source view,
 * and routes clicks on the BLT submit button, the submit button and the cancel layout to the
 * fragment's handlers. The constructor calls the base binding first, then looks up each view with
 * the required lookups, which fail naming the field if a view is missing or has the wrong type.
 * unbind reverses this: it nulls the fragment's fields, detaches the three click listeners, then
 * delegates to the base unbind.
 */
package com.ixletix.android.campus.ui.native_content.fragment;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixletix.android.campus.R;
import com.ixletix.android.campus.view.CustomTextView;
import com.ixletix.android.campus.view.native_content.CounterInputLayout;
import com.ixletix.android.campus.view.native_content.NativeContentButton;

public class NativeContentInputQuestionFragment_ViewBinding extends NativeContentBaseFragment_ViewBinding {
  /**
   * Nulled by unbind; a null value marks the binding as already cleared.
   */
  private NativeContentInputQuestionFragment target;

  /**
   * Holds the blt_submit_button view so unbind can detach its click listener.
   */
  private View view2131361857;

  /**
   * Holds the submit_button view so unbind can detach its click listener.
   */
  private View view2131362490;

  /**
   * Holds the cancel_layout view so unbind can detach its click listener.
   */
  private View view2131361879;

  @UiThread
  public NativeContentInputQuestionFragment_ViewBinding(NativeContentInputQuestionFragment target,
      View source) {
    super(target, source);

    this.target = target;

    View view;
    target.mContainerLayout = Utils.findRequiredViewAsType(source, R.id.container, "field 'mContainerLayout'", LinearLayout.class);
    target.mDescriptionTextView = Utils.findRequiredViewAsType(source, R.id.description, "field 'mDescriptionTextView'", CustomTextView.class);
    target.mInputLayout = Utils.findRequiredViewAsType(source, R.id.edit_text, "field 'mInputLayout'", CounterInputLayout.class);
    // Clickable views use findRequiredView followed by castView, because the untyped view is kept
    // for the listener as well as cast for the field.
    view = Utils.findRequiredView(source, R.id.blt_submit_button, "field 'mBltSubmitButton' and method 'onBltSubmitClick'");
    target.mBltSubmitButton = Utils.castView(view, R.id.blt_submit_button, "field 'mBltSubmitButton'", Button.class);
    view2131361857 = view;
    // ButterKnife's debouncing listener filters out rapid repeated clicks before calling the
    // fragment.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBltSubmitClick();
      }
    });
    target.mLockedImageView = Utils.findRequiredViewAsType(source, R.id.locked_image, "field 'mLockedImageView'", ImageView.class);
    target.mUnlockedTextView = Utils.findRequiredViewAsType(source, R.id.unlocked_text, "field 'mUnlockedTextView'", TextView.class);
    target.mLockedTextView = Utils.findRequiredViewAsType(source, R.id.locked_text, "field 'mLockedTextView'", TextView.class);
    target.mSubmitLayout = Utils.findRequiredViewAsType(source, R.id.submit_layout, "field 'mSubmitLayout'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.submit_button, "field 'mSubmitButton' and method 'onSubmitLayoutClick'");
    target.mSubmitButton = Utils.castView(view, R.id.submit_button, "field 'mSubmitButton'", NativeContentButton.class);
    view2131362490 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSubmitLayoutClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.cancel_layout, "field 'mCancelLayout' and method 'onCancelLayoutClick'");
    target.mCancelLayout = Utils.castView(view, R.id.cancel_layout, "field 'mCancelLayout'", LinearLayout.class);
    view2131361879 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCancelLayoutClick();
      }
    });
    target.mVisibleImageView = Utils.findRequiredViewAsType(source, R.id.visible_image, "field 'mVisibleImageView'", ImageView.class);
    target.mVisibleTextView = Utils.findRequiredViewAsType(source, R.id.visible_text, "field 'mVisibleTextView'", TextView.class);
    target.mAllLayout = Utils.findRequiredViewAsType(source, R.id.layout_all, "field 'mAllLayout'", LinearLayout.class);
    target.mHeaderLayout = Utils.findRequiredViewAsType(source, R.id.header_layout, "field 'mHeaderLayout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    NativeContentInputQuestionFragment target = this.target;
    // Calling unbind a second time fails here instead of clearing fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mContainerLayout = null;
    target.mDescriptionTextView = null;
    target.mInputLayout = null;
    target.mBltSubmitButton = null;
    target.mLockedImageView = null;
    target.mUnlockedTextView = null;
    target.mLockedTextView = null;
    target.mSubmitLayout = null;
    target.mSubmitButton = null;
    target.mCancelLayout = null;
    target.mVisibleImageView = null;
    target.mVisibleTextView = null;
    target.mAllLayout = null;
    target.mHeaderLayout = null;

    // The anonymous listeners capture the fragment, so detaching them stops the views from keeping
    // it reachable.
    view2131361857.setOnClickListener(null);
    view2131361857 = null;
    view2131362490.setOnClickListener(null);
    view2131362490 = null;
    view2131361879.setOnClickListener(null);
    view2131361879 = null;

    // The base class clears its own bindings last, after this class's fields and listeners.
    super.unbind();
  }
}

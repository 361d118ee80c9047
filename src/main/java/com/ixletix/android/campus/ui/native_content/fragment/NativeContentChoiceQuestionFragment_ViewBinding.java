/*
 * Binds the choice-question fragment's views to its fields, wires two click handlers, and undoes
 * both on unbind. The constructor runs the base binding first. It then looks up each required view
 * in source by id, casts it to the expected type and assigns it to the target. The submit button
 * and cancel layout also get debounced listeners that call the target's handlers. unbind clears
 * every field, detaches both listeners and then runs the base unbind, and may only run once per
 * binding.
 */
package com.ixletix.android.campus.ui.native_content.fragment;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixletix.android.campus.R;
import com.ixletix.android.campus.view.native_content.NativeContentButton;

public class NativeContentChoiceQuestionFragment_ViewBinding extends NativeContentBaseFragment_ViewBinding {
  /**
   * Non-null from construction until unbind. unbind treats null as the marker that bindings were
   * already cleared.
   */
  private NativeContentChoiceQuestionFragment target;

  /**
   * Holds the submit button view so unbind can detach its click listener.
   */
  private View view2131362490;

  /**
   * Holds the cancel layout view so unbind can detach its click listener.
   */
  private View view2131361879;

  @UiThread
  public NativeContentChoiceQuestionFragment_ViewBinding(final NativeContentChoiceQuestionFragment target,
      View source) {
    super(target, source);

    this.target = target;

    View view;
    // If the id is absent or the view has another type, the lookup fails with an error whose
    // message uses this field description.
    target.mContainerLayout = Utils.findRequiredViewAsType(source, R.id.container, "field 'mContainerLayout'", LinearLayout.class);
    target.mSubmitLayout = Utils.findRequiredViewAsType(source, R.id.submit_layout, "field 'mSubmitLayout'", LinearLayout.class);
    target.mLockedImageView = Utils.findRequiredViewAsType(source, R.id.locked_image, "field 'mLockedImageView'", ImageView.class);
    target.mUnlockedTextView = Utils.findRequiredViewAsType(source, R.id.unlocked_text, "field 'mUnlockedTextView'", TextView.class);
    target.mLockedTextView = Utils.findRequiredViewAsType(source, R.id.locked_text, "field 'mLockedTextView'", TextView.class);
    // Looked up untyped and cast separately, so the plain View can be kept for the listener and
    // for unbind.
    view = Utils.findRequiredView(source, R.id.submit_button, "field 'mSubmitButton' and method 'onSubmitClick'");
    target.mSubmitButton = Utils.castView(view, R.id.submit_button, "field 'mSubmitButton'", NativeContentButton.class);
    view2131362490 = view;
    // The debouncing listener drops clicks that arrive in quick succession, so a double tap does
    // not submit twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSubmitClick();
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
    target.mScrollView = Utils.findRequiredViewAsType(source, R.id.scroll_view, "field 'mScrollView'", ScrollView.class);
  }

  @Override
  public void unbind() {
    NativeContentChoiceQuestionFragment target = this.target;
    // A second unbind on the same binding throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mContainerLayout = null;
    target.mSubmitLayout = null;
    target.mLockedImageView = null;
    target.mUnlockedTextView = null;
    target.mLockedTextView = null;
    target.mSubmitButton = null;
    target.mCancelLayout = null;
    target.mVisibleImageView = null;
    target.mVisibleTextView = null;
    target.mScrollView = null;

    // Detaching the listeners drops the views' references back to the fragment.
    view2131362490.setOnClickListener(null);
    view2131362490 = null;
    view2131361879.setOnClickListener(null);
    view2131361879 = null;

    // The base unbinding runs last, after this class's fields are cleared.
    super.unbind();
  }
}

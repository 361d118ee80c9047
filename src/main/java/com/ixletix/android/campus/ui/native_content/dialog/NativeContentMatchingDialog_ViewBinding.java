/*
 * Connects NativeContentMatchingDialog to its inflated layout. The constructor looks up the three
 * required views by id and stores them in the dialog's fields, then attaches click listeners to
 * the negative and positive buttons that call the dialog's handlers. It keeps both button views so
 * that unbind can detach their listeners.
 */
package com.ixletix.android.campus.ui.native_content.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixletix.android.campus.R;
import com.ixletix.android.campus.view.CustomTextView;

public class NativeContentMatchingDialog_ViewBinding implements Unbinder {
  private NativeContentMatchingDialog target;

  private View view2131362278;

  private View view2131362338;

  @UiThread
  public NativeContentMatchingDialog_ViewBinding(final NativeContentMatchingDialog target,
      View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails with the quoted field description when the id is missing from
    // the layout or the view has a different type.
    target.mTitleText = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitleText'", CustomTextView.class);
    target.mSubTitleText = Utils.findRequiredViewAsType(source, R.id.sub_title, "field 'mSubTitleText'", CustomTextView.class);
    target.mMatchingRecycler = Utils.findRequiredViewAsType(source, R.id.matching_recycler, "field 'mMatchingRecycler'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.negative_button, "method 'onNegativeClick'");
    view2131362278 = view;
    // The debouncing listener lets only the first of several rapid taps through, so the dialog's
    // handler does not run twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNegativeClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.positive_button, "method 'onPositiveClick'");
    view2131362338 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPositiveClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    NativeContentMatchingDialog target = this.target;
    // A second unbind throws instead of clearing again. The target is nulled first so that this
    // check trips on any repeat call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleText = null;
    target.mSubTitleText = null;
    target.mMatchingRecycler = null;

    // Detaching the listeners drops their references to the dialog.
    view2131362278.setOnClickListener(null);
    view2131362278 = null;
    view2131362338.setOnClickListener(null);
    view2131362338 = null;
  }
}

/*
 * Connects the activity's mEditText field to the EditText with id editText in its layout, and
 * clears that field again in unbind, which works once per binding.
 */
package com.ixletix.android.campus.ui.native_content.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixletix.android.campus.R;

/**
 * Binds the views of NativeContentPostCommentActivity to the inflated layout; unbind() releases them.
 */
public class NativeContentPostCommentActivity_ViewBinding implements Unbinder {
  private NativeContentPostCommentActivity target;

  @UiThread
  public NativeContentPostCommentActivity_ViewBinding(NativeContentPostCommentActivity target) {
    // With no root view given, views are looked up in the window's decor view, so the activity's
    // content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public NativeContentPostCommentActivity_ViewBinding(final NativeContentPostCommentActivity target, View source) {
    this.target = target;

    target.mEditText = Utils.findRequiredViewAsType(source, R.id.editText, "field 'mEditText'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NativeContentPostCommentActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target first means a second unbind fails the null check above and throws.
    this.target = null;

    target.mEditText = null;
  }
}

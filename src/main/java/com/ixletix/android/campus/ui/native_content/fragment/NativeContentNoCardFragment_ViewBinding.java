/*
 * Fills the text view field of a NativeContentNoCardFragment from its layout after the base
 * binding has filled the shared fields. It empties that field again on unbind, which then hands
 * over to the base class.
 */
package com.ixletix.android.campus.ui.native_content.fragment;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.ixletix.android.campus.R;

/**
 * Binds the views of NativeContentNoCardFragment to the inflated layout; unbind() releases them.
 */
public class NativeContentNoCardFragment_ViewBinding extends NativeContentBaseFragment_ViewBinding {
  private NativeContentNoCardFragment target;

  @UiThread
  public NativeContentNoCardFragment_ViewBinding(final NativeContentNoCardFragment target, View source) {
    super(target, source);

    this.target = target;

    // Throws when the layout has no view with id text, or when that view is not a TextView.
    target.mTextView = Utils.findRequiredViewAsType(source, R.id.text, "field 'mTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    NativeContentNoCardFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTextView = null;

    super.unbind();
  }
}

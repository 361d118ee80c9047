/*
 * Binds the intro card's five text views after the base binding has bound the shared card views.
 * unbind clears those five in turn, then calls the base unbind, which clears the shared ones.
 */
package com.ixletix.android.campus.ui.native_content.fragment;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.ixletix.android.campus.R;

/**
 * Binds the views of NativeContentIntroFragment to the inflated layout; unbind() releases them.
 */
public class NativeContentIntroFragment_ViewBinding extends NativeContentBaseFragment_ViewBinding {
  private NativeContentIntroFragment target;

  @UiThread
  public NativeContentIntroFragment_ViewBinding(final NativeContentIntroFragment target, View source) {
    super(target, source);

    this.target = target;

    target.mTitleTextView = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitleTextView'", TextView.class);
    target.mSubTitleTextView = Utils.findRequiredViewAsType(source, R.id.sub_title, "field 'mSubTitleTextView'", TextView.class);
    target.mDescriptionTextView = Utils.findRequiredViewAsType(source, R.id.description, "field 'mDescriptionTextView'", TextView.class);
    // Required like the others, so the layout must contain both the description and
    // description_landscape ids or binding fails.
    target.mDescLandscapeTextView = Utils.findRequiredViewAsType(source, R.id.description_landscape, "field 'mDescLandscapeTextView'", TextView.class);
    target.mReferenceTextView = Utils.findRequiredViewAsType(source, R.id.reference, "field 'mReferenceTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    NativeContentIntroFragment target = this.target;
    // Checked before anything is cleared, so a second unbind fails without touching the fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleTextView = null;
    target.mSubTitleTextView = null;
    target.mDescriptionTextView = null;
    target.mDescLandscapeTextView = null;
    target.mReferenceTextView = null;

    super.unbind();
  }
}

/*
 * Connects a GroupInfoFragment to its inflated layout. The constructor looks up the owner name,
 * owner picture and the two description texts, stores them in the fragment's fields, and wires
 * both owner views to the fragment's click handlers. unbind clears those fields and listeners, and
 * may be called only once.
 */
package com.ixletix.android.campus.navigation.fragment.group;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixletix.android.campus.R;
import com.ixletix.android.campus.util.KalturaImage;

public class GroupInfoFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind. A second unbind call detects this and throws.
   */
  private GroupInfoFragment target;

  /**
   * Kept so unbind can detach the click listeners.
   */
  private View ownerNameView;
  private View ownerPictureView;

  @UiThread
  public GroupInfoFragment_ViewBinding(final GroupInfoFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.owner_name, "field 'mOwnerNameView' and method 'onOwnerNameClicked'");
    target.mOwnerNameView = Utils.castView(view, R.id.owner_name, "field 'mOwnerNameView'", TextView.class);
    ownerNameView = view;
    // The debouncing listener drops a second click that comes before the next frame, so the
    // handler runs once per tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onOwnerNameClicked();
      }
    });
    target.mGroupPurposeView = Utils.findRequiredViewAsType(source, R.id.group_description, "field 'mGroupPurposeView'", TextView.class);
    target.mGroupWhoShouldJoinView = Utils.findRequiredViewAsType(source, R.id.group_who, "field 'mGroupWhoShouldJoinView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.owner_picture, "field 'mOwnerPictureView' and method 'onOwnerPictureClicked'");
    target.mOwnerPictureView = Utils.castView(view, R.id.owner_picture, "field 'mOwnerPictureView'", KalturaImage.class);
    ownerPictureView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onOwnerPictureClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    GroupInfoFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mOwnerNameView = null;
    target.mGroupPurposeView = null;
    target.mGroupWhoShouldJoinView = null;
    target.mOwnerPictureView = null;

    // Removing the listeners drops their references to the fragment.
    ownerNameView.setOnClickListener(null);
    ownerNameView = null;
    ownerPictureView.setOnClickListener(null);
    ownerPictureView = null;
  }
}

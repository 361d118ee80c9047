/*
 * Wires a GroupMemberViewHolder to its row layout by storing the avatar and name views found under
 * source, and clears both fields again in unbind(). The binding holds the holder only until
 * unbind() runs. A second unbind() throws because target is already null.
 */
package com.ixletix.android.campus.view.group;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixletix.android.campus.R;
import com.ixletix.android.campus.util.KalturaImage;

/**
 * Binds the views of GroupMemberViewHolder to the inflated layout; unbind() releases them.
 */
public class GroupMemberViewHolder_ViewBinding implements Unbinder {
  private GroupMemberViewHolder target;

  @UiThread
  public GroupMemberViewHolder_ViewBinding(final GroupMemberViewHolder target, View source) {
    this.target = target;

    // A missing id, or a view of another class, fails here with IllegalStateException rather than
    // leaving a null field to fail later.
    target.avatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'avatar'", KalturaImage.class);
    target.fullname = Utils.findRequiredViewAsType(source, R.id.fullname, "field 'fullname'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GroupMemberViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.avatar = null;
    target.fullname = null;
  }
}

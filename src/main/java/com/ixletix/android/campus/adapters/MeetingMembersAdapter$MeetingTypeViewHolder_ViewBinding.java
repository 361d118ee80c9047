/*
 * Binds five views of a meeting-member row into the holder and releases them in unbind(). Four of
 * them are taken as a plain View, and only invitesCountText is checked to be a CustomTextView. The
 * constructor throws if the source layout lacks any of the ids, and unbind() throws if it is
 * called a second time.
 */
package com.ixletix.android.campus.adapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixletix.android.campus.R;
import com.ixletix.android.campus.view.CustomTextView;

/**
 * Binds the views of MeetingMembersAdapter.MeetingTypeViewHolder to the inflated layout; unbind() releases them.
 */
public class MeetingMembersAdapter$MeetingTypeViewHolder_ViewBinding implements Unbinder {
  private MeetingMembersAdapter.MeetingTypeViewHolder target;

  @UiThread
  public MeetingMembersAdapter$MeetingTypeViewHolder_ViewBinding(final MeetingMembersAdapter.MeetingTypeViewHolder target, View source) {
    this.target = target;

    target.title = Utils.findRequiredView(source, R.id.title, "field 'title'");
    target.avatar = Utils.findRequiredView(source, R.id.avatar, "field 'avatar'");
    target.fullname = Utils.findRequiredView(source, R.id.fullname, "field 'fullname'");
    // A view with this id that is not a CustomTextView fails here, with an exception naming the
    // field.
    target.invitesCountText = Utils.findRequiredViewAsType(source, R.id.invites_count, "field 'invitesCountText'", CustomTextView.class);
    target.invitesCountLayout = Utils.findRequiredView(source, R.id.invites_count_layout, "field 'invitesCountLayout'");
  }

  @Override
  @CallSuper
  public void unbind() {
    MeetingMembersAdapter.MeetingTypeViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.avatar = null;
    target.fullname = null;
    target.invitesCountText = null;
    target.invitesCountLayout = null;
  }
}

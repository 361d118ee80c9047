/*
 * Binds a GroupViewHolder's title, icon and unread badge to views under source, and releases them
 * in unbind(). The title must be a TextView and the icon a KalturaImage, or construction throws
 * IllegalStateException. Calling unbind() twice throws, because the first call clears target.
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
 * Binds the views of GroupViewHolder to the inflated layout; unbind() releases them.
 */
public class GroupViewHolder_ViewBinding implements Unbinder {
  private GroupViewHolder target;

  @UiThread
  public GroupViewHolder_ViewBinding(final GroupViewHolder target, View source) {
    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.icon = Utils.findRequiredViewAsType(source, R.id.icon, "field 'icon'", KalturaImage.class);
    // The badge is looked up without a type, so any View with this id satisfies it.
    target.mUnreadBadgeView = Utils.findRequiredView(source, R.id.unread_badge, "field 'mUnreadBadgeView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    GroupViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.icon = null;
    target.mUnreadBadgeView = null;
  }
}

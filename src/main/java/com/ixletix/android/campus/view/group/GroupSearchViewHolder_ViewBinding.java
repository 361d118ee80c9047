/*
 * Fills the five view fields of a GroupSearchViewHolder from its row layout and nulls them in
 * unbind(). Four lookups are typed, so the layout must hold TextViews for title, subtitle and
 * member count and an ImageView for the members icon. The check mark may be any View. After
 * unbind() the binding no longer refers to the holder.
 */
package com.ixletix.android.campus.view.group;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixletix.android.campus.R;

/**
 * Binds the views of GroupSearchViewHolder to the inflated layout; unbind() releases them.
 */
public class GroupSearchViewHolder_ViewBinding implements Unbinder {
  private GroupSearchViewHolder target;

  @UiThread
  public GroupSearchViewHolder_ViewBinding(final GroupSearchViewHolder target, View source) {
    this.target = target;

    target.titleView = Utils.findRequiredViewAsType(source, R.id.title, "field 'titleView'", TextView.class);
    target.subtitleView = Utils.findRequiredViewAsType(source, R.id.subtitle, "field 'subtitleView'", TextView.class);
    target.membersCountView = Utils.findRequiredViewAsType(source, R.id.members, "field 'membersCountView'", TextView.class);
    target.membersIconView = Utils.findRequiredViewAsType(source, R.id.members_icon, "field 'membersIconView'", ImageView.class);
    // Untyped lookup: only the id must exist, and any View is accepted.
    target.checkMarkView = Utils.findRequiredView(source, R.id.check_mark, "field 'checkMarkView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    GroupSearchViewHolder target = this.target;
    // target is cleared before the fields, so a repeated call reaches the check above and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleView = null;
    target.subtitleView = null;
    target.membersCountView = null;
    target.membersIconView = null;
    target.checkMarkView = null;
  }
}

/*
 * Binds the CustomViewPager and SlidingTabLayout of a GroupRosterFragment from its inflated
 * layout, and nulls them again in unbind(). No listeners are attached, so unbind() has nothing to
 * detach beyond the two fields.
 */
package com.ixletix.android.campus.navigation.fragment.group;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixletix.android.campus.R;
import com.ixletix.android.campus.view.CustomViewPager;
import com.ixletix.android.campus.view.SlidingTabLayout;

/**
 * Binds the views of GroupRosterFragment to the inflated layout; unbind() releases them.
 */
public class GroupRosterFragment_ViewBinding implements Unbinder {
  private GroupRosterFragment target;

  @UiThread
  public GroupRosterFragment_ViewBinding(final GroupRosterFragment target, View source) {
    this.target = target;

    // Throws if R.id.pager is missing or is not a CustomViewPager; the quoted text names the field
    // in that error.
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'mViewPager'", CustomViewPager.class);
    target.mPagerTitle = Utils.findRequiredViewAsType(source, R.id.pager_title, "field 'mPagerTitle'", SlidingTabLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GroupRosterFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulled before the fields, so a repeated unbind() fails at the check above instead of
    // clearing twice.
    this.target = null;

    target.mViewPager = null;
    target.mPagerTitle = null;
  }
}

/*
 * Finds each view of a GroupDetailsFragment in its inflated layout and stores it in the fragment's
 * fields, then wires three of those views to the fragment's click methods. unbind() nulls the same
 * fields and detaches the listeners. The constructor runs on the UI thread after inflation. A
 * missing id or a wrong view class makes the Utils lookup throw with the quoted field text. The
 * three private View fields keep their own references to the clickable views, so unbind() can
 * still reach them after the fragment's fields are cleared.
 */
package com.ixletix.android.campus.navigation.fragment.group;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixletix.android.campus.R;
import com.ixletix.android.campus.util.KalturaImage;
import com.ixletix.android.campus.view.PagerSlidingTabStrip;

/**
 * Binds the views and click handlers of GroupDetailsFragment to the inflated layout; unbind() releases them.
 */
public class GroupDetailsFragment_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled by unbind(); a null here marks that unbind() already ran.
   */
  private GroupDetailsFragment target;

  /**
   * Kept only so unbind() can remove the listener from this exact view.
   */
  private View bottomJoinButtonView;

  private View joinButtonView;

  private View leaveGroupViewView;

  @UiThread
  public GroupDetailsFragment_ViewBinding(final GroupDetailsFragment target, View source) {
    this.target = target;

    // Reused for each view that both fills a field and gets a click listener.
    View view;
    // Throws when R.id.icon is absent or is not a KalturaImage. The quoted text names the field in
    // that error.
    target.mGroupIconView = Utils.findRequiredViewAsType(source, R.id.icon, "field 'mGroupIconView'", KalturaImage.class);
    target.mGroupTitleView = Utils.findRequiredViewAsType(source, R.id.title, "field 'mGroupTitleView'", TextView.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'mViewPager'", ViewPager.class);
    target.mPagerTitle = Utils.findRequiredViewAsType(source, R.id.pager_title, "field 'mPagerTitle'", PagerSlidingTabStrip.class);
    target.mGroupJoinTopContainerView = Utils.findRequiredView(source, R.id.join_group_top_container, "field 'mGroupJoinTopContainerView'");
    target.mGroupJoinBottomContainerView = Utils.findRequiredView(source, R.id.join_group_bottom_container, "field 'mGroupJoinBottomContainerView'");
    // The error text names both the field and the handler, since this one view serves both.
    view = Utils.findRequiredView(source, R.id.bottom_join_button, "field 'mGroupBottomJoinButton' and method 'onJoinGroupBottomClicked'");
    target.mGroupBottomJoinButton = view;
    bottomJoinButtonView = view;
    // DebouncingOnClickListener ignores clicks on any debounced view until the main thread
    // re-enables them, so a quick double tap calls onJoinGroupBottomClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Calls the final constructor parameter, not this.target, so this listener would still
        // reach the fragment after unbind() if it stayed attached; unbind() removes it for that
        // reason.
        target.onJoinGroupBottomClicked();
      }
    });
    target.mGroupJoinedContainerView = Utils.findRequiredView(source, R.id.joined_msg_container, "field 'mGroupJoinedContainerView'");
    view = Utils.findRequiredView(source, R.id.join_button, "field 'mGroupJoinButton' and method 'onJoinGroupClicked'");
    target.mGroupJoinButton = view;
    joinButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onJoinGroupClicked();
      }
    });
    target.mJoinGroupDescriptionView = Utils.findRequiredViewAsType(source, R.id.join_description_view, "field 'mJoinGroupDescriptionView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.leave_group_view, "field 'mLeaveGroupButton' and method 'onLeaveGroupClicked'");
    // castView only checks the type of the view already found. The listener below goes on the same
    // object, held as a plain View.
    target.mLeaveGroupButton = Utils.castView(view, R.id.leave_group_view, "field 'mLeaveGroupButton'", TextView.class);
    leaveGroupViewView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLeaveGroupClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Local copy keeps the fragment reachable for clearing after this.target is nulled.
    GroupDetailsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulled before anything else, so a second unbind() throws instead of clearing twice.
    this.target = null;

    target.mGroupIconView = null;
    target.mGroupTitleView = null;
    target.mViewPager = null;
    target.mPagerTitle = null;
    target.mGroupJoinTopContainerView = null;
    target.mGroupJoinBottomContainerView = null;
    target.mGroupBottomJoinButton = null;
    target.mGroupJoinedContainerView = null;
    target.mGroupJoinButton = null;
    target.mJoinGroupDescriptionView = null;
    target.mLeaveGroupButton = null;

    // The listeners are removed through the private references, because the fragment's fields were
    // nulled just above.
    bottomJoinButtonView.setOnClickListener(null);
    bottomJoinButtonView = null;
    joinButtonView.setOnClickListener(null);
    joinButtonView = null;
    leaveGroupViewView.setOnClickListener(null);
    leaveGroupViewView = null;
  }
}

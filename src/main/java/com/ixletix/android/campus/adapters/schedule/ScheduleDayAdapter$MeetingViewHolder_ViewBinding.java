/*
 * Attaches the views of a ScheduleDayAdapter.MeetingViewHolder to one meeting row: the name lines,
 * the details containers, the start and end times, the join-session controls, the host name and
 * image, and a loading indicator. The constructor reads every id from source, and unbind() sets
 * all fourteen fields back to null.
 */
package com.ixletix.android.campus.adapters.schedule;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixletix.android.campus.R;
import com.ixletix.android.campus.util.KalturaImage;

/**
 * Binds the views of ScheduleDayAdapter.MeetingViewHolder to the inflated layout; unbind() releases them.
 */
public class ScheduleDayAdapter$MeetingViewHolder_ViewBinding implements Unbinder {
  /**
   * Null once unbind() has run; the guard there relies on it.
   */
  private ScheduleDayAdapter.MeetingViewHolder target;

  @UiThread
  public ScheduleDayAdapter$MeetingViewHolder_ViewBinding(final ScheduleDayAdapter.MeetingViewHolder target, View source) {
    this.target = target;

    // Any id missing from source stops construction with IllegalStateException whose message names
    // the field, such as 'mRootContainer'.
    target.mRootContainer = Utils.findRequiredView(source, R.id.root_view, "field 'mRootContainer'");
    target.mEventNameView = Utils.findRequiredViewAsType(source, R.id.name, "field 'mEventNameView'", TextView.class);
    target.mEventSubNameView = Utils.findRequiredViewAsType(source, R.id.sub_name, "field 'mEventSubNameView'", TextView.class);
    target.mMeetingDetailsContainer = Utils.findRequiredView(source, R.id.meeting_details_container, "field 'mMeetingDetailsContainer'");
    target.mMeetingDetailsChildContainer = Utils.findRequiredView(source, R.id.meeting_details_sub_container, "field 'mMeetingDetailsChildContainer'");
    target.mStartTimeView = Utils.findRequiredViewAsType(source, R.id.start_time, "field 'mStartTimeView'", TextView.class);
    target.mEndTimeView = Utils.findRequiredViewAsType(source, R.id.end_time, "field 'mEndTimeView'", TextView.class);
    target.mMeetingJoinSessionContainer = Utils.findRequiredView(source, R.id.join_session_container, "field 'mMeetingJoinSessionContainer'");
    target.mViewInvitees = Utils.findRequiredViewAsType(source, R.id.view_invitees, "field 'mViewInvitees'", TextView.class);
    target.mMeetingJoinSessionButton = Utils.findRequiredView(source, R.id.join_session_button, "field 'mMeetingJoinSessionButton'");
    // mMeetingHostContainer is looked up under R.id.data, not under a host-specific id, so the row
    // layout must give that container this id.
    target.mMeetingHostContainer = Utils.findRequiredView(source, R.id.data, "field 'mMeetingHostContainer'");
    target.mHostNameView = Utils.findRequiredViewAsType(source, R.id.host_name, "field 'mHostNameView'", TextView.class);
    // mHostImageView must be a KalturaImage, not just any view; a different class under
    // poster_image makes the checked cast throw IllegalStateException.
    target.mHostImageView = Utils.findRequiredViewAsType(source, R.id.poster_image, "field 'mHostImageView'", KalturaImage.class);
    target.mLoadingIndicator = Utils.findRequiredView(source, R.id.details_loading_indicator, "field 'mLoadingIndicator'");
  }

  @Override
  @CallSuper
  public void unbind() {
    // The local copy allows this.target to be nulled before the holder's fields are, so a repeated
    // call throws.
    ScheduleDayAdapter.MeetingViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRootContainer = null;
    target.mEventNameView = null;
    target.mEventSubNameView = null;
    target.mMeetingDetailsContainer = null;
    target.mMeetingDetailsChildContainer = null;
    target.mStartTimeView = null;
    target.mEndTimeView = null;
    target.mMeetingJoinSessionContainer = null;
    target.mViewInvitees = null;
    target.mMeetingJoinSessionButton = null;
    target.mMeetingHostContainer = null;
    target.mHostNameView = null;
    target.mHostImageView = null;
    target.mLoadingIndicator = null;
  }
}

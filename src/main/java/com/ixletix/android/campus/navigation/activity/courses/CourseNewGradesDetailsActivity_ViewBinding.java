/*
 * Connects CourseNewGradesDetailsActivity to its layout. The constructor looks up twenty-nine
 * views by id in one view tree, stores them in the activity's fields, and wires two clickable
 * areas to onGroupClick and onIndividualClick. Those two clickable views are also kept in this
 * binding, so that unbind() can detach their listeners. unbind() runs once: it nulls every view
 * field of the activity and then removes the listeners, which capture the activity.
 */
package com.ixletix.android.campus.navigation.activity.courses;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixletix.android.campus.R;
import com.ixletix.android.campus.view.ExpandedLinearLayout;

/**
 * Binds the views and click handlers of CourseNewGradesDetailsActivity to the inflated layout; unbind() releases them.
 */
public class CourseNewGradesDetailsActivity_ViewBinding implements Unbinder {
  /**
   * The activity being bound; it is null after unbind(), which is how a second unbind() is
   * detected.
   */
  private CourseNewGradesDetailsActivity target;

  /**
   * Kept only so unbind() can remove the click listener set on this view.
   */
  private View groupClickLayoutView;

  /**
   * The view behind onIndividualClick; the activity has no field for it, so this reference is the
   * only way unbind() can reach it.
   */
  private View individualClickLayoutView;

  @UiThread
  public CourseNewGradesDetailsActivity_ViewBinding(CourseNewGradesDetailsActivity target) {
    // Uses the decor view as the search root, so the activity's content view must be set first or
    // the required lookups throw.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CourseNewGradesDetailsActivity_ViewBinding(final CourseNewGradesDetailsActivity target, View source) {
    this.target = target;

    // Reused for the two views that get click listeners, between each lookup and its listener
    // setup.
    View view;
    // Each required lookup throws if its id is missing or the view has another type, leaving the
    // fields after it unassigned.
    target.mNameTextView = Utils.findRequiredViewAsType(source, R.id.name, "field 'mNameTextView'", TextView.class);
    target.mScoreTextView = Utils.findRequiredViewAsType(source, R.id.score, "field 'mScoreTextView'", TextView.class);
    target.mScoreFullTextView = Utils.findRequiredViewAsType(source, R.id.score_full, "field 'mScoreFullTextView'", TextView.class);
    target.mScorePercentTextView = Utils.findRequiredViewAsType(source, R.id.score_percent, "field 'mScorePercentTextView'", TextView.class);
    target.mCreditTextView = Utils.findRequiredViewAsType(source, R.id.credit, "field 'mCreditTextView'", TextView.class);
    target.mScoreLayout = Utils.findRequiredViewAsType(source, R.id.score_layout, "field 'mScoreLayout'", LinearLayout.class);
    target.mIndividualLayout = Utils.findRequiredViewAsType(source, R.id.individual_layout, "field 'mIndividualLayout'", LinearLayout.class);
    target.mGroupArrowImageView = Utils.findRequiredViewAsType(source, R.id.group_arrow, "field 'mGroupArrowImageView'", ImageView.class);
    target.mIndividualArrowImageView = Utils.findRequiredViewAsType(source, R.id.individual_arrow, "field 'mIndividualArrowImageView'", ImageView.class);
    target.mGroupContentLayout = Utils.findRequiredViewAsType(source, R.id.group_content, "field 'mGroupContentLayout'", ExpandedLinearLayout.class);
    target.mIndividualContentLayout = Utils.findRequiredViewAsType(source, R.id.individual_content, "field 'mIndividualContentLayout'", ExpandedLinearLayout.class);
    // Looked up as a plain View first because it serves both a field and a click handler; the
    // quoted text names both for the error message.
    view = Utils.findRequiredView(source, R.id.group_click_layout, "field 'mGroupClickLayout' and method 'onGroupClick'");
    // The cast to RelativeLayout is checked separately and throws on another type.
    target.mGroupClickLayout = Utils.castView(view, R.id.group_click_layout, "field 'mGroupClickLayout'", RelativeLayout.class);
    groupClickLayoutView = view;
    // The debouncing listener drops repeat clicks that arrive before it enables itself again, so a
    // rapid double tap runs onGroupClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onGroupClick();
      }
    });
    target.mStudentResponseLayout = Utils.findRequiredViewAsType(source, R.id.student_response_layout, "field 'mStudentResponseLayout'", LinearLayout.class);
    target.mStudentResponseTextView = Utils.findRequiredViewAsType(source, R.id.student_response, "field 'mStudentResponseTextView'", TextView.class);
    target.mLastPublishedTextView = Utils.findRequiredViewAsType(source, R.id.last_published, "field 'mLastPublishedTextView'", TextView.class);
    target.mResubmitLayout = Utils.findRequiredViewAsType(source, R.id.resubmit_layout, "field 'mResubmitLayout'", LinearLayout.class);
    target.mStudentResponseEmptyTextView = Utils.findRequiredViewAsType(source, R.id.student_response_empty, "field 'mStudentResponseEmptyTextView'", TextView.class);
    target.mFacultyFeedbackTextView = Utils.findRequiredViewAsType(source, R.id.faculty_feedback, "field 'mFacultyFeedbackTextView'", TextView.class);
    target.mFacultyFeedbackEmptyTextView = Utils.findRequiredViewAsType(source, R.id.faculty_feedback_empty, "field 'mFacultyFeedbackEmptyTextView'", TextView.class);
    target.mIndividualFeedbackTextView = Utils.findRequiredViewAsType(source, R.id.individual_feedback, "field 'mIndividualFeedbackTextView'", TextView.class);
    target.mIndividualFeedbackEmptyTextView = Utils.findRequiredViewAsType(source, R.id.individual_feedback_empty, "field 'mIndividualFeedbackEmptyTextView'", TextView.class);
    target.mFilesLayout = Utils.findRequiredViewAsType(source, R.id.files_layout, "field 'mFilesLayout'", LinearLayout.class);
    target.mFilesRecycler = Utils.findRequiredViewAsType(source, R.id.files_recycler, "field 'mFilesRecycler'", RecyclerView.class);
    target.mLiveSessionAttendance = Utils.findRequiredViewAsType(source, R.id.live_session_attendance, "field 'mLiveSessionAttendance'", TextView.class);
    target.mLiveSessionDate = Utils.findRequiredViewAsType(source, R.id.live_session_date, "field 'mLiveSessionDate'", TextView.class);
    target.mLiveSessionTime = Utils.findRequiredViewAsType(source, R.id.live_session_time, "field 'mLiveSessionTime'", TextView.class);
    target.mLiveSessionLayout = Utils.findRequiredViewAsType(source, R.id.live_session_layout, "field 'mLiveSessionLayout'", LinearLayout.class);
    target.mNoFilesTextView = Utils.findRequiredViewAsType(source, R.id.no_files, "field 'mNoFilesTextView'", TextView.class);
    target.mUploadDateTextView = Utils.findRequiredViewAsType(source, R.id.upload_date, "field 'mUploadDateTextView'", TextView.class);
    // Only a click handler is bound here; the view is stored in this binding, not in the activity.
    view = Utils.findRequiredView(source, R.id.individual_click_layout, "method 'onIndividualClick'");
    individualClickLayoutView = view;
    // Same debounced wiring as the group area, calling onIndividualClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onIndividualClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CourseNewGradesDetailsActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so a repeated unbind() throws above instead of reaching the
    // already nulled click views below.
    this.target = null;

    target.mNameTextView = null;
    target.mScoreTextView = null;
    target.mScoreFullTextView = null;
    target.mScorePercentTextView = null;
    target.mCreditTextView = null;
    target.mScoreLayout = null;
    target.mIndividualLayout = null;
    target.mGroupArrowImageView = null;
    target.mIndividualArrowImageView = null;
    target.mGroupContentLayout = null;
    target.mIndividualContentLayout = null;
    // This is the same view as groupClickLayoutView: the activity's field is cleared here, and the
    // view's listener is removed below.
    target.mGroupClickLayout = null;
    target.mStudentResponseLayout = null;
    target.mStudentResponseTextView = null;
    target.mLastPublishedTextView = null;
    target.mResubmitLayout = null;
    target.mStudentResponseEmptyTextView = null;
    target.mFacultyFeedbackTextView = null;
    target.mFacultyFeedbackEmptyTextView = null;
    target.mIndividualFeedbackTextView = null;
    target.mIndividualFeedbackEmptyTextView = null;
    target.mFilesLayout = null;
    target.mFilesRecycler = null;
    target.mLiveSessionAttendance = null;
    target.mLiveSessionDate = null;
    target.mLiveSessionTime = null;
    target.mLiveSessionLayout = null;
    target.mNoFilesTextView = null;
    target.mUploadDateTextView = null;

    // Removing the listeners drops the anonymous classes that hold the final target, so the views
    // no longer keep the activity reachable.
    groupClickLayoutView.setOnClickListener(null);
    groupClickLayoutView = null;
    individualClickLayoutView.setOnClickListener(null);
    individualClickLayoutView = null;
  }
}

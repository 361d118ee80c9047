/*
 * Shows the detail screen for one grade item, taken from a shared list of graded or not-graded
 * items and chosen by a position and flag passed in the launch bundle. After the views are bound,
 * onCreate picks the item and initView fills in the name, publish time, score or credit text and
 * faculty feedback. initView then starts one request chain based on the item's type number:
 * response feedback, the student submission followed by its files, or live session details. Each
 * chain's callbacks pass the returned DTOs to a sort method, which shows or hides layout sections.
 * Tapping a listed file requests its download URL and hands it to a file download handler, and a
 * warning dialog opens when that fails.
 */
package com.ixletix.android.campus.navigation.activity.courses;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.ixletix.android.campus.CampusConfig;
import com.ixletix.android.campus.R;
import com.ixletix.android.campus.adapters.NewGradesFilesAdapter;
import com.ixletix.android.campus.analytics.AnalyticsManager;
import com.ixletix.android.campus.network.ActivityHandledDataRequestCallback;
import com.ixletix.android.campus.network.dto.course.grades.GradesAioDTO;
import com.ixletix.android.campus.network.dto.course.grades.GradesAioIncludedDTO;
import com.ixletix.android.campus.network.dto.course.grades.GradesFileUrlDTO;
import com.ixletix.android.campus.network.dto.course.grades.GradesFilesDTO;
import com.ixletix.android.campus.network.dto.course.grades.GradesFilesDataDTO;
import com.ixletix.android.campus.network.dto.course.grades.GradesFilesIncludedDTO;
import com.ixletix.android.campus.network.dto.course.grades.GradesIncludedDTO;
import com.ixletix.android.campus.network.dto.course.grades.GradesLiveSessionDTO;
import com.ixletix.android.campus.network.dto.course.grades.GradesResponseDTO;
import com.ixletix.android.campus.network.dto.course.grades.GradesResponseIncludedDTO;
import com.ixletix.android.campus.ui.base.activity.BaseActivity;
import com.ixletix.android.campus.util.DateUtils;
import com.ixletix.android.campus.util.FileDownloadHandler;
import com.ixletix.android.campus.util.NativeContentUtils;
import com.ixletix.android.campus.util.NewGradesHelper;
import com.ixletix.android.campus.view.CustomLinearLayoutManager;
import com.ixletix.android.campus.view.ExpandedLinearLayout;
import com.ixletix.android.campus.view.dialog.MaterialDialogWrapper;
import com.zalnevex.autobundle.AutoBundle;
import com.zalnevex.autobundle.AutoBundleField;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Expects the shared lists in NewGradesHelper to already hold the item at mGradesPosition; the
 * activity only reads them and closes itself when the position falls outside the chosen list.
 */
public class CourseNewGradesDetailsActivity extends BaseActivity {
    public static final String TAG = "CourseNewGradesDetailsActivity";
    @BindView(R.id.name)
    protected TextView mNameTextView;
    @BindView(R.id.score)
    protected TextView mScoreTextView;
    @BindView(R.id.score_full)
    protected TextView mScoreFullTextView;
    @BindView(R.id.score_percent)
    protected TextView mScorePercentTextView;
    @BindView(R.id.credit)
    protected TextView mCreditTextView;
    @BindView(R.id.score_layout)
    protected LinearLayout mScoreLayout;
    @BindView(R.id.individual_layout)
    protected LinearLayout mIndividualLayout;
    @BindView(R.id.group_arrow)
    protected ImageView mGroupArrowImageView;
    @BindView(R.id.individual_arrow)
    protected ImageView mIndividualArrowImageView;
    @BindView(R.id.group_content)
    protected ExpandedLinearLayout mGroupContentLayout;
    @BindView(R.id.individual_content)
    protected ExpandedLinearLayout mIndividualContentLayout;
    @BindView(R.id.group_click_layout)
    protected RelativeLayout mGroupClickLayout;
    @BindView(R.id.student_response_layout)
    protected LinearLayout mStudentResponseLayout;
    @BindView(R.id.student_response)
    protected TextView mStudentResponseTextView;
    @BindView(R.id.last_published)
    protected TextView mLastPublishedTextView;
    @BindView(R.id.resubmit_layout)
    protected LinearLayout mResubmitLayout;
    @BindView(R.id.student_response_empty)
    protected TextView mStudentResponseEmptyTextView;
    @BindView(R.id.faculty_feedback)
    protected TextView mFacultyFeedbackTextView;
    @BindView(R.id.faculty_feedback_empty)
    protected TextView mFacultyFeedbackEmptyTextView;
    @BindView(R.id.individual_feedback)
    protected TextView mIndividualFeedbackTextView;
    @BindView(R.id.individual_feedback_empty)
    protected TextView mIndividualFeedbackEmptyTextView;
    @BindView(R.id.files_layout)
    protected LinearLayout mFilesLayout;
    @BindView(R.id.files_recycler)
    protected RecyclerView mFilesRecycler;
    @BindView(R.id.live_session_attendance)
    protected TextView mLiveSessionAttendance;
    @BindView(R.id.live_session_date)
    protected TextView mLiveSessionDate;
    @BindView(R.id.live_session_time)
    protected TextView mLiveSessionTime;
    @BindView(R.id.live_session_layout)
    protected LinearLayout mLiveSessionLayout;
    @BindView(R.id.no_files)
    protected TextView mNoFilesTextView;
    @BindView(R.id.upload_date)
    protected TextView mUploadDateTextView;
    /**
     * Index into the graded or not-graded list, depending on isGraded, filled from the launch
     * bundle by AutoBundle.bind.
     */
    @AutoBundleField
    protected int mGradesPosition;
    /**
     * The selected item; every request on this screen uses its attributes.id, and initView closes
     * the screen when it or its attributes are null.
     */
    private GradesIncludedDTO mGradesIncludedDTO;
    /**
     * Lookup of file entries from the files response, keyed by id joined with type, so id "7" and
     * type "files" become "7files"; entries without attributes are left out.
     */
    private Map<String, GradesFilesIncludedDTO> mIncludedFilesData = new HashMap<>();
    /**
     * Files shown in the list, in the order of the response's data array; the download click reads
     * from it by adapter position, so it must stay the same list that was given to the adapter.
     */
    private List<GradesFilesIncludedDTO> mSortedFilesList = new ArrayList<>();
    /**
     * Prints at most two decimals and drops trailing zeros, so 17.0 shows as "17" and 66.6667 as
     * "66.67".
     */
    private DecimalFormat mDecimalFormat = new DecimalFormat("0.##");
    /**
     * Copied from the item in initView before any request starts, so processFeedback in the later
     * callbacks sees the right value.
     */
    private boolean isGroupGradeble;
    /**
     * Selects getGraded() when true and getNotGraded() when false.
     */
    @AutoBundleField
    protected boolean isGraded;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_grades_details);
        ButterKnife.bind(this);
        // Fills the AutoBundle fields from the launch extras; it must run before mGradesPosition
        // and isGraded are read below.
        AutoBundle.bind(this);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP);
        }

        setNavigationIcon(R.drawable.icon_toolbar_navigation_back_light);

        if (isGraded) {
            // A position equal to or beyond the list size would make get throw, so the screen
            // closes instead; position 3 in a list of 3 items is one such case.
            if (mGradesPosition >= NewGradesHelper.getInstance().getGraded().size()) {
                finish();
                return;
            }

            mGradesIncludedDTO = NewGradesHelper.getInstance().getGraded().get(mGradesPosition);

        } else {
            if (mGradesPosition >= NewGradesHelper.getInstance().getNotGraded().size()) {
                finish();
                return;
            }

            mGradesIncludedDTO = NewGradesHelper.getInstance().getNotGraded().get(mGradesPosition);
        }

        initView();
    }

    /**
     * Toggles the group section; the arrow image changes through the state listener set at the end
     * of initView.
     */
    @OnClick(R.id.group_click_layout)
    protected void onGroupClick() {
        if (mGroupContentLayout.isExpanded()) {
            mGroupContentLayout.collapse();
        } else {
            mGroupContentLayout.expand();
        }
    }

    @OnClick(R.id.individual_click_layout)
    protected void onIndividualClick() {
        if (mIndividualContentLayout.isExpanded()) {
            mIndividualContentLayout.collapse();
        } else {
            mIndividualContentLayout.expand();
        }
    }

    @Override
    public void setEmptyView(String noDataText) {

    }

    @Override
    protected void loadData() {

    }

    private void initView() {

        // Without the item there is nothing to show and no id for the requests.
        if (mGradesIncludedDTO == null || mGradesIncludedDTO.attributes == null) {
            finish();
            return;
        }

        int gradesType = mGradesIncludedDTO.getItemType();

        AnalyticsManager.GradeBookViewed(gradesType);

        GradesIncludedDTO.Attributes attributes = mGradesIncludedDTO.attributes;

        mNameTextView.setText(attributes.name);

        // When the timestamp cannot be formatted, the line is hidden rather than showing a broken
        // date.
        if (attributes.published) {
            try {
                String time = DateUtils.getGradesTime(attributes.publishedUpdatedAt);
                mLastPublishedTextView.setText(getString(R.string.grades_last_published, time));
            } catch (Exception e) {
                mLastPublishedTextView.setVisibility(View.GONE);
            }
        } else {
            mLastPublishedTextView.setVisibility(View.GONE);
        }

        // Credit-only items hide the numeric score and show the credit text when the score is
        // above zero; a null or zero score shows the no-credit text.
        if (attributes.creditNoCredit) {
            mCreditTextView.setVisibility(View.VISIBLE);
            mScoreLayout.setVisibility(View.GONE);
            mCreditTextView.setText(attributes.score != null && attributes.score > 0
                    ? getString(R.string.grades_credit) : getString(R.string.grades_no_credit));

        } else {
            // The denominator is set first; when score is null, both it and the percent are hidden
            // and a dash stands in for the score.
            mScoreFullTextView.setText(" / " + mDecimalFormat.format(attributes.fullCreditScore));

            if (attributes.score == null) {
                mScoreTextView.setText("—");
                mScorePercentTextView.setVisibility(View.GONE);
                mScoreFullTextView.setVisibility(View.GONE);
            } else {
                mScoreTextView.setText(mDecimalFormat.format(attributes.score));
                // With score 17 and full credit 20, the percent is 0.85 × 100 = 85, shown as
                // "85%"; 2 of 3 gives 66.67 after formatting.
                float percent = (attributes.score / attributes.fullCreditScore) * 100;
                mScorePercentTextView.setText(mDecimalFormat.format(percent) + "%");
            }
        }

        isGroupGradeble = attributes.isGroupGradeble;

        // For items not graded by group, the faculty feedback comes straight from the item's own
        // feedback here and the group header is hidden; processFeedback then only reveals the
        // student response section.
        if (!isGroupGradeble) {

            if (!TextUtils.isEmpty(attributes.feedback)) {
                mFacultyFeedbackEmptyTextView.setVisibility(View.GONE);
                // HTML feedback is swapped for a web view; plain text stays in the TextView.
                if (NativeContentUtils.isContainsHtml(attributes.feedback)) {
                    replaceTextViewWithWebView(mFacultyFeedbackTextView, attributes.feedback);
                } else {
                    mFacultyFeedbackTextView.setText(attributes.feedback);
                    mFacultyFeedbackTextView.setVisibility(View.VISIBLE);
                }
            }

            mGroupClickLayout.setVisibility(View.GONE);
        }

        // 1: assignment, 0: live session, 2: feedback
        if (gradesType == 1) {
            // Only types 1, 0 and 2 start a request; any other value leaves every section in its
            // layout state.
            loadStudentResponse();
        } else if (gradesType == 0) {
            loadLiveSessionDetails();
        } else if (gradesType == 2) {
            loadFeedback();
        }

        // Both listeners point the arrow up while the section is expanded and down while it is
        // collapsed.
        mGroupContentLayout.setOnStateChangedListener(isExpanded -> mGroupArrowImageView.setImageResource(isExpanded ?
                R.drawable.ic_arrow_up : R.drawable.ic_arrow_down));

        mIndividualContentLayout.setOnStateChangedListener(isExpanded -> mIndividualArrowImageView.setImageResource(isExpanded ?
                R.drawable.ic_arrow_up : R.drawable.ic_arrow_down));
    }

    /**
     * Fetches the response records for the item and passes them to sortResponseData, or passes
     * null when the request reports an exception.
     */
    private void loadFeedback() {
        showPopupLoadingBar(R.string.grades_wait_dialog_text, false);
        CampusConfig.getInstance(this).getNewGradesResponseRequest(mGradesIncludedDTO.attributes.id,
                new ActivityHandledDataRequestCallback<GradesResponseDTO>(this, this) {
                    @Override
                    public void onHandledResult(GradesResponseDTO result) {
                        sortResponseData(result);
                    }

                    @Override
                    public void onHandledException(Exception ex) {
                        ThrowableExtension.printStackTrace(ex);
                        sortResponseData(null);
                    }
                });
    }

    private void loadStudentResponse() {
        // The loading bar opened here stays up through loadFiles, which closes it after the files
        // are sorted, so one wait dialog covers both requests.
        showPopupLoadingBar(R.string.grades_wait_dialog_text, false);
        CampusConfig.getInstance(this).getNewGradesAIORequest(mGradesIncludedDTO.attributes.id,
                new ActivityHandledDataRequestCallback<GradesAioDTO>(this, this) {
                    @Override
                    public void onHandledResult(GradesAioDTO result) {
                        // loadFiles runs after the submission is processed on both paths, so the
                        // files section is filled even when this first request fails.
                        sortAioData(result);
                        loadFiles();
                    }

                    @Override
                    public void onHandledException(Exception ex) {
                        ThrowableExtension.printStackTrace(ex);
                        sortAioData(null);
                        loadFiles();
                    }
                });
    }

    /**
     * Opens no loading bar of its own; it relies on the one from loadStudentResponse and hides it
     * on both the result and the exception path.
     */
    private void loadFiles() {
        CampusConfig.getInstance(this).getNewGradesFilesRequest(mGradesIncludedDTO.attributes.id,
                new ActivityHandledDataRequestCallback<GradesFilesDTO>(this, this) {
                    @Override
                    public void onHandledResult(GradesFilesDTO result) {
                        sortFilesData(result);
                        hideLoadingBar();
                    }

                    @Override
                    public void onHandledException(Exception ex) {
                        ThrowableExtension.printStackTrace(ex);
                        sortFilesData(null);
                        hideLoadingBar();
                    }
                });
    }

    /**
     * Fetches attendance and start time; on an exception it only hides the bar, so the live
     * session section stays in its layout state.
     */
    private void loadLiveSessionDetails() {
        showPopupLoadingBar(R.string.grades_wait_dialog_text, false);
        CampusConfig.getInstance(this).getNewGradesLiveSessionRequest(mGradesIncludedDTO.attributes.id,
                new ActivityHandledDataRequestCallback<GradesLiveSessionDTO>(this, this) {
                    @Override
                    public void onHandledResult(GradesLiveSessionDTO result) {
                        sortLiveSessionData(result);
                        hideLoadingBar();
                    }

                    @Override
                    public void onHandledException(Exception ex) {
                        ThrowableExtension.printStackTrace(ex);
                        hideLoadingBar();
                    }
                });
    }

    /**
     * Nothing is shown when the response is null or holds no included entries; otherwise the
     * feedback is gathered and handed to processFeedback.
     */
    private void sortResponseData(GradesResponseDTO dto) {
        if (mFilesRecycler == null || dto == null || dto.included == null || dto.included.isEmpty()) {
            return;
        }

        String groupFeedback = "";
        String individualFeedback = "";

        // Only "ap_grade_item_responses" entries with attributes count. When several entries share
        // the same group flag, the last one's feedback wins, so two individual responses leave the
        // second one's text.
        for (GradesResponseIncludedDTO includedDTO : dto.included) {
            if (includedDTO.type.equals("ap_grade_item_responses") && includedDTO.attributes != null) {
                if (includedDTO.attributes.isGroupResponse()) {
                    groupFeedback = includedDTO.attributes.feedback;
                } else {
                    individualFeedback = includedDTO.attributes.feedback;
                }
            }
        }

        processFeedback(groupFeedback, individualFeedback);
    }

    /**
     * Reads the combined submission response: it shows the student's text, reveals the resubmit
     * section when needed and collects feedback the same way as sortResponseData.
     */
    private void sortAioData(GradesAioDTO dto) {

        if (mFilesRecycler == null) {
            return;
        }

        // With no data, the student response section is shown with the response TextView hidden.
        // processFeedback is skipped, so the feedback sections keep their layout state.
        if (dto == null || dto.included == null || dto.included.isEmpty()) {
            mStudentResponseTextView.setVisibility(View.GONE);
            mStudentResponseLayout.setVisibility(View.VISIBLE);
            return;
        }

        boolean isHasStudentResponse = false;

        String groupFeedback = "";
        String individualFeedback = "";

        for (GradesAioIncludedDTO grade : dto.included) {
            // The flag limits handling to the first submission entry; later submission entries
            // match neither branch and are ignored.
            if (grade.type.equals("moodle_assignment_submissions") && !isHasStudentResponse) {
                isHasStudentResponse = true;
                if (TextUtils.isEmpty(grade.attributes.studentText)) {
                    mStudentResponseTextView.setVisibility(View.GONE);
                } else {
                    // When text is present, the empty placeholder is hidden in both the HTML and
                    // the plain case.
                    if (NativeContentUtils.isContainsHtml(grade.attributes.studentText)) {
                        replaceTextViewWithWebView(mStudentResponseTextView, grade.attributes.studentText);
                        mStudentResponseEmptyTextView.setVisibility(View.GONE);
                    } else {
                        mStudentResponseTextView.setText(grade.attributes.studentText);
                        mStudentResponseEmptyTextView.setVisibility(View.GONE);
                    }
                }

                // A submission in the "review" state reveals the resubmit section.
                if (grade.attributes.submissionState.equals("review")) {
                    mResubmitLayout.setVisibility(View.VISIBLE);
                }
            } else if (grade.type.equals("ap_grade_item_responses") && grade.attributes != null) {
                if (grade.attributes.isGroupResponse()) {
                    groupFeedback = grade.attributes.feedback;
                } else {
                    individualFeedback = grade.attributes.feedback;
                }
            }
        }

        processFeedback(groupFeedback, individualFeedback);

        // When no submission entry was found, the response TextView is hidden and the empty
        // placeholder stays.
        if (!isHasStudentResponse) {
            mStudentResponseTextView.setVisibility(View.GONE);
        }
    }

    /**
     * Fills the group and individual feedback views for group-gradable items. The individual
     * section is made visible in either case and keeps its empty placeholder when the individual
     * feedback is empty.
     */
    private void processFeedback(String group, String individual){
        // Non-group items had their feedback set in initView, so only the response section needs
        // showing.
        if (!isGroupGradeble) {
            mStudentResponseLayout.setVisibility(View.VISIBLE);
            return;
        }

        if (!TextUtils.isEmpty(group)) {
            mFacultyFeedbackEmptyTextView.setVisibility(View.GONE);
            mFacultyFeedbackTextView.setVisibility(View.VISIBLE);
            mStudentResponseLayout.setVisibility(View.VISIBLE);

            if (NativeContentUtils.isContainsHtml(group)) {
                replaceTextViewWithWebView(mFacultyFeedbackTextView, group);
            } else {
                mFacultyFeedbackTextView.setText(group);
            }
        } else {
            mStudentResponseLayout.setVisibility(View.VISIBLE);
        }

        if (!TextUtils.isEmpty(individual)) {
            mIndividualFeedbackEmptyTextView.setVisibility(View.GONE);
            mIndividualFeedbackTextView.setVisibility(View.VISIBLE);

            if (NativeContentUtils.isContainsHtml(individual)) {
                replaceTextViewWithWebView(mIndividualFeedbackTextView, individual);
            } else {
                mIndividualFeedbackTextView.setText(individual);
            }
        }
        mIndividualLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Removes the TextView and appends a web view holding the HTML to the end of the same parent,
     * so the content moves to the parent's last position. The field still points at the detached
     * TextView, so later changes to it no longer show on screen.
     */
    private void replaceTextViewWithWebView(TextView tw, String html) {
        ViewGroup parent = (ViewGroup) tw.getParent();
        parent.removeView(tw);
        parent.addView(NativeContentUtils.getWebViewWithContent(this, NativeContentUtils.getNativeContentHtmlText(html), true));
    }

    /**
     * Builds the file list by resolving each data entry's relationships against the included
     * entries, then shows either the list or the no-files text.
     */
    private void sortFilesData(GradesFilesDTO dto) {
        if (mFilesRecycler == null) {
            return;
        }

        // When the data or included arrays are missing, the files section is shown without the
        // list and without the upload date.
        if (dto == null || dto.data == null || dto.included == null) {
            mFilesRecycler.setVisibility(View.GONE);
            mUploadDateTextView.setVisibility(View.GONE);
            mFilesLayout.setVisibility(View.VISIBLE);
            return;
        }

        // The lookup must be filled before the data loop, since each relationship is resolved
        // against it.
        for (GradesFilesIncludedDTO includedDTO : dto.included) {
            if (includedDTO.attributes == null) {
                continue;
            }
            mIncludedFilesData.put(includedDTO.id + includedDTO.type, includedDTO);
        }

        for (GradesFilesDataDTO data : dto.data) {
            if (data.relationships == null) {
                continue;
            }

            GradesFilesIncludedDTO include = new GradesFilesIncludedDTO();

            // Both the file and the tiiFile relationships are looked up; when both resolve, the
            // tiiFile entry is copied last.
            if (data.relationships.file != null && data.relationships.file.data != null) {
                copyIncludedDto(data.relationships.file.data, include);
            }

            if (data.relationships.tiiFile != null && data.relationships.tiiFile.data != null) {
                copyIncludedDto(data.relationships.tiiFile.data, include);
            }

            // Entries left without attributes after the copies are skipped, so each listed file
            // has the attributes that downloadFile reads.
            if (include.attributes == null) {
                continue;
            }

            // The notification count comes from the data entry, or is 0 when the entry has no
            // attributes.
            include.attributes.notificationCount = data.attributes != null ? data.attributes.notificationCount : 0;
            mSortedFilesList.add(include);
        }

        if (mSortedFilesList.isEmpty()) {
            mFilesRecycler.setVisibility(View.GONE);
            mUploadDateTextView.setVisibility(View.GONE);
        } else {
            mFilesRecycler.setLayoutManager(new CustomLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false,
                    TAG));

            // The click callback receives an adapter position and downloads the file at that index
            // of mSortedFilesList.
            NewGradesFilesAdapter adapter = new NewGradesFilesAdapter(mSortedFilesList,
                    position -> downloadFile(mSortedFilesList.get(position)));
            mFilesRecycler.setAdapter(adapter);
            mNoFilesTextView.setVisibility(View.GONE);
        }
        mFilesLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Looks up the included entry by the same id-plus-type key used to fill mIncludedFilesData;
     * when nothing matches, the target is left unchanged.
     */
    private void copyIncludedDto(GradesFilesDataDTO.Data from, GradesFilesIncludedDTO to) {
        GradesFilesIncludedDTO dto = mIncludedFilesData.get(from.id + from.type);
        if (dto != null) {
            to.copyFrom(dto);
        }
    }

    /**
     * Requests a download URL for the file's apiDownloadUrl, then opens it through
     * FileDownloadHandler; a failed request or an unresolvable URL shows the error dialog.
     */
    private void downloadFile(GradesFilesIncludedDTO dto) {
        showPopupLoadingBar(R.string.grades_wait_dialog_text, false);
        CampusConfig.getInstance(this).getNewGradesFileUrlRequest(dto.attributes.apiDownloadUrl,
                new ActivityHandledDataRequestCallback<GradesFileUrlDTO>(this, this) {
                    @Override
                    public void onHandledResult(GradesFileUrlDTO result) {

                        FileDownloadHandler handler = new FileDownloadHandler(null, CourseNewGradesDetailsActivity.this,
                                result.fileUrl);
                        // The bar is closed before the handler runs or the error dialog opens.
                        hideLoadingBar();
                        if (handler.canResolveFileUrl()) {
                            handler.load();
                        } else {
                            showDownloadingErrorDialog();
                        }
                    }

                    @Override
                    public void onHandledException(Exception ex) {
                        ThrowableExtension.printStackTrace(ex);
                        hideLoadingBar();
                        showDownloadingErrorDialog();
                    }
                });
    }

    private void showDownloadingErrorDialog() {
        new MaterialDialogWrapper.Builder(this)
                .withTitle(R.string.alert_warning_title)
                .withText(R.string.grades_error_download_file_text)
                .withNegativeButton(R.string.cancel)
                .withPositiveButton(R.string.ok)
                .withAutoDismiss(true)
                .build()
                .show();
    }

    /**
     * Parses attendance and start time separately, each falling back to the n/a text when its
     * parsing throws, then reveals the section.
     */
    private void sortLiveSessionData(GradesLiveSessionDTO dto) {
        if (mLiveSessionLayout == null) {
            return;
        }

        try {
            // Attendance is split on whitespace and kept as the first word plus the first three
            // letters of the second, so "45 minutes" becomes "45 min". A single word leaves the
            // text unset, while null data or a second word shorter than three characters falls to
            // the catch.
            String[] timeAttended = dto.data.attributes.timeAttended.split("\\s+");
            if (timeAttended.length > 1) {
                mLiveSessionAttendance.setText(timeAttended[0] + " " + timeAttended[1].substring(0, 3));
            }
        } catch (Exception ex) {
            mLiveSessionAttendance.setText(R.string.grades_live_session_n_a);
        }

        try {
            // Taken from the first included entry, so an empty list or null attributes throws into
            // the catch. The start value is scaled by 1000 before formatting, so 1,600 is passed
            // as 1,600,000.
            Long timeStart = dto.included.get(0).attributes.timeStart;

            if (timeStart != null) {
                mLiveSessionTime.setText(DateUtils.getLiveSessionTime(timeStart * 1000));
                mLiveSessionDate.setText(DateUtils.getLiveSessionDate(timeStart * 1000));
            }
        } catch (Exception ex) {
            mLiveSessionTime.setText(R.string.grades_live_session_n_a);
            mLiveSessionDate.setText(R.string.grades_live_session_n_a);
        }

        mLiveSessionLayout.setVisibility(View.VISIBLE);
    }
}

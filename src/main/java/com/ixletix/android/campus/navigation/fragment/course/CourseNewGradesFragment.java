/*
 * Shows a course's grades in two lists, graded and not graded, under a score-to-date percentage.
 * onViewCreated gives each adapter the matching list from the NewGradesHelper singleton, and later
 * redraws only notify those adapters. loadData clears the helper, requests the grades, has the
 * helper sort the reply, then requests the score. The lists are redrawn and loading ends only
 * after the score reply, whether it succeeds or fails. The host context must implement
 * OnGradesListener or onAttach throws; the help button uses that listener, and tapping an item
 * opens a details screen for its position and list.
 */
package com.ixletix.android.campus.navigation.fragment.course;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.VolleyError;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.ixletix.android.campus.CampusConfig;
import com.ixletix.android.campus.R;
import com.ixletix.android.campus.adapters.CourseNewGradesAdapter;
import com.ixletix.android.campus.analytics.AnalyticsManager;
import com.ixletix.android.campus.domain.OnGradesListener;
import com.ixletix.android.campus.navigation.activity.courses.CourseNewGradesDetailsActivityAutoBundle;
import com.ixletix.android.campus.network.HandledDataRequestCallback;
import com.ixletix.android.campus.network.dto.course.grades.CourseNewGradesDTO;
import com.ixletix.android.campus.network.dto.course.grades.GradesScoreDTO;
import com.ixletix.android.campus.ui.base.fragment.BaseFragment;
import com.ixletix.android.campus.util.NewGradesHelper;
import com.ixletix.android.campus.view.CustomLinearLayoutManager;

import java.text.DecimalFormat;

/**
 *         Fragment for display New Grades
 */
public class CourseNewGradesFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {
    public static final String TAG = "COURSE_NEW_GRADES";
    private Context mContext;
    @BindView(R.id.swipe_refresh_layout)
    protected SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.graded_recycler)
    protected RecyclerView mGradedRecycler;
    @BindView(R.id.not_graded_recycler)
    protected RecyclerView mNotGradedRecycler;
    @BindView(R.id.graded_layout)
    protected LinearLayout mGradedLayout;
    @BindView(R.id.score)
    protected TextView mScoreTextView;
    @BindView(R.id.scroll_view)
    protected NestedScrollView mScrollView;
    private CourseNewGradesAdapter mNotGradedAdapter;
    private CourseNewGradesAdapter mGradedAdapter;
    private OnGradesListener mOnGradesListener;
    private int mCourseId;
    private int mGroupId;
    /**
     * Formats the score after it is multiplied by 100, always with two decimals: a scoreToDate of
     * 0.875 becomes 87.5 and is shown as "87.50%".
     */
    private DecimalFormat mDecimalFormat = new DecimalFormat("0.00");


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_new_grades, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AnalyticsManager.isNewGrades(true);

        // With arguments but no stored ids, the course id falls back to 9 and the group id to 1;
        // without any arguments both ids stay 0.
        if (getArguments() != null) {
            mCourseId = getArguments().getInt("course_id", 9);
            mGroupId = getArguments().getInt("course_group_id", 1);
        }

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);

        mContext = view.getContext();

        // The graded adapter passes true with the tapped position, so the details screen indexes
        // into the graded list; the not-graded adapter below passes false.
        mGradedAdapter = new CourseNewGradesAdapter(mContext, NewGradesHelper.getInstance().getGraded(), true,
                position -> openGradesDetails(position, true));
        mGradedRecycler.setLayoutManager(new CustomLinearLayoutManager(getActivity(), TAG));
        mGradedRecycler.setAdapter(mGradedAdapter);
        // Nested scrolling is off so both lists move with the surrounding NestedScrollView instead
        // of scrolling on their own.
        mGradedRecycler.setNestedScrollingEnabled(false);

        mNotGradedAdapter = new CourseNewGradesAdapter(mContext, NewGradesHelper.getInstance().getNotGraded(), false,
                position -> openGradesDetails(position, false));
        mNotGradedRecycler.setLayoutManager(new CustomLinearLayoutManager(getActivity(), TAG));
        mNotGradedRecycler.setAdapter(mNotGradedAdapter);
        mNotGradedRecycler.setNestedScrollingEnabled(false);

        mSwipeRefreshLayout.setOnRefreshListener(this);

        // Track CourseNewGradesFragment.onViewCreated
        Answers.getInstance().logCustom(new CustomEvent("ui.course-grades-controller")
                .putCustomAttribute("course_id", mCourseId));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Loading starts here, after onViewCreated has bound the views that setLoading and the
        // callbacks touch.
        loadData(savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement the listener; any other context fails at once with a
        // RuntimeException.
        if (context instanceof OnGradesListener) {
            mOnGradesListener = (OnGradesListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnGradesListener");
        }
    }

    @Override
    public void onDetach() {
        // Cleared on detach so onHelpClick does nothing once the fragment has left its host.
        mOnGradesListener = null;
        super.onDetach();
    }

    @Override
    protected String getTitle() {
        return getString(R.string.menu_courses);
    }

    @Override
    public void loadData(Bundle savedInstanceState) {
        setLoading(true);
        // Drops the previously loaded grades before requesting fresh ones.
        NewGradesHelper.getInstance().clear();

        CampusConfig.getInstance(getActivity()).getCourseNewGradesRequest(mCourseId, mGroupId, new HandledDataRequestCallback<CourseNewGradesDTO>() {
            @Override
            public void onSuccess(CourseNewGradesDTO result) {
                NewGradesHelper.getInstance().sortData(result);
                // The score request runs only after the grades have been sorted; the lists are
                // redrawn once the score reply arrives, whether it succeeds or fails.
                getScoreToDate();
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // When the grades request fails, the score is not requested and the lists are not
                // redrawn; only the loading state ends.
                error.printStackTrace();
                setLoading(false);
            }
        });
    }

    @Override
    public String getEmptyResultText() {
        // Returns null when the fragment is not attached, since getString needs a host.
        return isAdded() ? getString(R.string.error_empty_course_grades) : null;
    }


    @Override
    public void onRefresh() {
        loadData(null);
    }

    @Override
    public void setLoading(boolean isLoading) {
        // The swipe spinner is always stopped, even when loading starts, so only the base class
        // shows progress.
        mSwipeRefreshLayout.setRefreshing(false);
        super.setLoading(isLoading);
    }


    @OnClick(R.id.info_button)
    protected void onHelpClick() {
        // The null check covers clicks that arrive after onDetach cleared the listener.
        if (mOnGradesListener != null) {
            AnalyticsManager.GradesHelpViewed();
            mOnGradesListener.setGradesBottomSheetVisibility(true);
        }
    }


    private void initView() {
        mGradedAdapter.notifyDataSetChanged();
        mNotGradedAdapter.notifyDataSetChanged();
        // Only the graded section is hidden when its list is empty; the not-graded list stays
        // visible.
        mGradedLayout.setVisibility(NewGradesHelper.getInstance().getGraded().isEmpty() ? View.GONE : View.VISIBLE);
        mScrollView.scrollTo(0, 0);
    }


    private void getScoreToDate() {
        CampusConfig.getInstance(getActivity()).getNewGradesScoreToDateRequest(mCourseId, mGroupId, new HandledDataRequestCallback<GradesScoreDTO>() {
            @Override
            public void onSuccess(GradesScoreDTO result) {
                // The score is shown only for a reply whose data type equals the expected name and
                // whose scoreToDate is present; any missing part shows a dash instead.
                if (result != null && result.data != null && result.data.type != null && result.data.type.equals("grade_book_common_grades_score_to_dates")
                        && result.data.attributes != null && result.data.attributes.scoreToDate != null) {
                    float score = result.data.attributes.scoreToDate;
                    String text = mDecimalFormat.format( 100 * score) + "%";
                    mScoreTextView.setText(text);
                } else mScoreTextView.setText("—");
                initView();
                setLoading(false);
            }

            @Override
            public void onErrorResponse(VolleyError error) {

                // A failed score request leaves the score text unchanged but still redraws the
                // lists and ends loading.
                error.printStackTrace();
                initView();
                setLoading(false);
            }
        });
    }

    private void openGradesDetails(int pos, boolean isGraded) {
        // Opens the details screen with the item's position and a flag telling which of the two
        // lists it belongs to.
        startActivity(CourseNewGradesDetailsActivityAutoBundle.builder(pos, isGraded).build(mContext));
    }
}

/*
 * Shows a course's grades as a pull-to-refresh list. onCreate reads the course id from the
 * arguments, onViewCreated binds the views, and onActivityCreated starts the first load; a pull to
 * refresh repeats the request. Cached and network results both go to setData, which creates the
 * adapter on the first result and hands later results to the same adapter through addAll.
 * setLoading keeps the swipe spinner off and leaves progress display to BaseFragment.
 */
package com.ixletix.android.campus.navigation.fragment.course;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixletix.android.campus.CampusConfig;
import com.ixletix.android.campus.R;
import com.ixletix.android.campus.adapters.CourseGradesAdapter;
import com.ixletix.android.campus.network.FragmentHandledDataRequestCallback;
import com.ixletix.android.campus.network.dto.BaseResponse;
import com.ixletix.android.campus.network.dto.course.CourseGradesDTO;
import com.ixletix.android.campus.ui.base.fragment.BaseFragment;
import com.ixletix.android.campus.util.CampusLogger;
import com.ixletix.android.campus.view.CustomLinearLayoutManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Grades tab of a course that does not use the academic product: one row per graded module.
 */
public class CourseGradesFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    private static final String TAG = "COURSE_GRADES";

    @BindView(R.id.recycler_view)
    protected RecyclerView mRecyclerView;

    @BindView(R.id.swipe_refresh_layout)
    protected SwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * Stays 0 when the arguments or the key are missing, and the request is then made for id 0.
     */
    private int mCourseId;
    /**
     * Null until the first result arrives, then reused for every later result.
     */
    private CourseGradesAdapter mAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mCourseId = getArguments().getInt(CourseNavigationFragment.ARG_COURSE_ID);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_recycler_screen_swipe_refresh, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);

        mRecyclerView.setLayoutManager(new CustomLinearLayoutManager(getActivity(), TAG));
        mSwipeRefreshLayout.setOnRefreshListener(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onViewCreated, so the views that setLoading and setData use are already
        // bound.
        loadData(savedInstanceState);
    }

    @Override
    protected String getTitle() {
        return getString(R.string.menu_grades);
    }

    @Override
    public String getEmptyResultText() {
        // getString needs an attached fragment, so a detached fragment gets null instead.
        return isAdded() ? getString(R.string.error_empty_course_grades) : null;
    }

    @Override
    public void loadData(Bundle savedInstanceState) {
        setLoading(true);

        CampusConfig.getInstance(getActivity()).getCourseGradesRequest(mCourseId,
                new FragmentHandledDataRequestCallback<BaseResponse<CourseGradesDTO>>(this, this) {
                    @Override
                    public void onHandledResult(BaseResponse<CourseGradesDTO> result) {
                        setData(result);
                    }

                    @Override
                    public void onCacheResponse(@NonNull BaseResponse<CourseGradesDTO> response) {
                        super.onCacheResponse(response);
                        setLoading(false);
                        // Cached grades are shown at once with loading off; a network result that
                        // follows reaches setData again and goes to the existing adapter.
                        setData(response);
                    }

                    @Override
                    public void onHandledException(Exception e) {
                        CampusLogger.logE(TAG, e.toString());
                    }
                });
    }

    private void setData(BaseResponse<CourseGradesDTO> result) {
        List<CourseGradesDTO> grades = new ArrayList<>();
        if (result.body != null) {
            // body is an array passed as varargs; a null body leaves the list empty, so the empty
            // text shows.
            Collections.addAll(grades, result.body);
        }

        // The first result creates the adapter, which also receives the course id, and attaches
        // it; after that only addAll is called, so setAdapter runs once.
        if (mAdapter == null) {
            mAdapter = new CourseGradesAdapter(getActivity(), grades, mCourseId);
            mRecyclerView.setAdapter(mAdapter);
        } else {
            mAdapter.addAll(grades);
        }
        // The empty check looks only at this result's grades, not at rows the adapter already
        // holds.
        setEmptyView(grades.isEmpty() ? getEmptyResultText() : null);
    }

    @Override
    public void onRefresh() {
        // loadData does not read its argument, so passing null is enough.
        loadData(null);
    }

    @Override
    public void setLoading(boolean isLoading) {
        // Only the base loading view shows progress; the swipe spinner is stopped at once.
        mSwipeRefreshLayout.setRefreshing(false);
        super.setLoading(isLoading);
    }
}

/*
 * Shows a course's activity report as an expandable list with pull-to-refresh. onCreate reads the
 * course id from the fragment arguments, and loadData asks CampusConfig for the report once the
 * activity exists. setData turns the reply into a CourseActivityAdapter wrapped by a
 * RecyclerViewExpandableItemManager. The manager's expansion state is saved in onSaveInstanceState
 * and handed to a new manager when the view is rebuilt. Refreshing detaches the adapter and then
 * reloads through the same path.
 */
package com.ixletix.android.campus.navigation.fragment.course;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.h6ah4i.android.widget.advrecyclerview.expandable.RecyclerViewExpandableItemManager;
import com.ixletix.android.campus.CampusConfig;
import com.ixletix.android.campus.R;
import com.ixletix.android.campus.adapters.CourseActivityAdapter;
import com.ixletix.android.campus.network.FragmentHandledDataRequestCallback;
import com.ixletix.android.campus.network.dto.BaseResponse;
import com.ixletix.android.campus.network.dto.course.CourseActivityDTO;
import com.ixletix.android.campus.ui.base.fragment.BaseFragment;
import com.ixletix.android.campus.util.CampusLogger;
import com.ixletix.android.campus.view.CustomLinearLayoutManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A simple {@link Fragment} subclass.
 */
public class CourseActivityFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    private static final String TAG = "COURSE_ACTIVITY";
    /**
     * Course id read from ARG_COURSE_ID; it stays 0 when the fragment has no arguments.
     */
    private int mId;

    @SuppressWarnings("unused")
    @BindView(R.id.recycler_view)
    protected RecyclerView mRecyclerView;

    @SuppressWarnings("unused")
    @BindView(R.id.swipe_refresh_layout)
    protected SwipeRefreshLayout mSwipeRefreshLayout;

    private RecyclerViewExpandableItemManager mRecyclerViewExpandableItemManager;

    /**
     * The expandable-manager wrapper around mAdapter. The RecyclerView shows this wrapper, not
     * mAdapter, so every setAdapter call passes it.
     */
    private RecyclerView.Adapter mWrappedAdapter;
    private static final String SAVED_STATE_EXPANDABLE_ITEM_MANAGER = "RecyclerViewExpandableItemManager";

    /**
     * Created on the first result and kept when the view is rebuilt, so later results only replace
     * its data.
     */
    private CourseActivityAdapter mAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            //noinspection ConstantConditions
            mId = getArguments().getInt(CourseNavigationFragment.ARG_COURSE_ID);
        }

    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_recycler_screen_swipe_refresh, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);

        // set layout manager
        mRecyclerView.setLayoutManager(new CustomLinearLayoutManager(getActivity(), TAG));

        // Restores which groups were expanded from the bundle written in onSaveInstanceState; on a
        // first start this is null and the manager starts with default state.
        final Parcelable eimSavedState = (savedInstanceState != null) ? savedInstanceState.getParcelable(SAVED_STATE_EXPANDABLE_ITEM_MANAGER) : null;

        mRecyclerViewExpandableItemManager = new RecyclerViewExpandableItemManager(eimSavedState);

        // When the fragment outlives its view, the adapter from an earlier load still exists, so
        // the new manager wraps it and the list shows at once instead of waiting for the next
        // reply.
        if (mAdapter != null) {
            mWrappedAdapter = mRecyclerViewExpandableItemManager.createWrappedAdapter(mAdapter);
            mRecyclerViewExpandableItemManager.attachRecyclerView(mRecyclerView);
            mRecyclerView.setAdapter(mWrappedAdapter);
        }

        mSwipeRefreshLayout.setOnRefreshListener(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        loadData(savedInstanceState);
    }

    @Override
    protected String getTitle() {
        return getString(R.string.menu_coursework);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mRecyclerViewExpandableItemManager != null) {
            outState.putParcelable(SAVED_STATE_EXPANDABLE_ITEM_MANAGER, mRecyclerViewExpandableItemManager.getSavedState());
        }
    }

    @Override
    public void loadData(Bundle savedInstanceState) {
        setLoading(true);

        //noinspection ConstantConditions
        CampusConfig.getInstance(getActivity()).getCourseActivityRequest(mId, new FragmentHandledDataRequestCallback<BaseResponse<CourseActivityDTO>>(this, this) {
            @Override
            public void onHandledResult(BaseResponse<CourseActivityDTO> result) {
                setLoading(false);
                setData(result);
            }

            @Override
            public void onCacheResponse(@NonNull BaseResponse<CourseActivityDTO> response) {
                super.onCacheResponse(response);
                // Cached responses go through the same handling as live replies, so stored data
                // reaches setData in the same way.
                onHandledResult(response);
            }

            @Override
            public void onHandledException(Exception e) {
               // Failures are logged and any existing list is shown again.
               CampusLogger.logE(TAG, e.toString());
               // onRefresh detached the adapter before reloading, so putting the wrapper back
               // restores the earlier rows after a failed reload.
               if (mWrappedAdapter != null) {
                   mRecyclerView.setAdapter(mWrappedAdapter);
               }
            }
        });
    }

    private void setData(BaseResponse<CourseActivityDTO> result) {

        List<CourseActivityDTO> courses = new ArrayList<>();
        // A null or empty body leaves the list empty; for example, a body of length 0 gives an
        // adapter with no rows.
        if (result.body != null && result.body.length > 0) {
            Collections.addAll(courses, result.body);
        }

        // setup adapter
        if (mAdapter == null) {
            mAdapter = new CourseActivityAdapter(getActivity(), courses, mId);

            // The wrapper is built and the RecyclerView attached only when no wrapper exists yet.
            if (mWrappedAdapter == null) {
                mWrappedAdapter = mRecyclerViewExpandableItemManager.createWrappedAdapter(mAdapter);
                mRecyclerViewExpandableItemManager.attachRecyclerView(mRecyclerView);
            }
        } else {
            mAdapter.setData(courses);
        }

        // Needed on every result because onRefresh sets the adapter to null before reloading.
        mRecyclerView.setAdapter(mWrappedAdapter);

        // Notifies through the wrapper the RecyclerView observes, so all rows are redrawn for the
        // new list.
        mWrappedAdapter.notifyDataSetChanged();
    }

    @Override
    public void onRefresh() {
        // Clearing the adapter empties the list while the reload runs; setData or
        // onHandledException puts the wrapper back.
        mRecyclerView.setAdapter(null);
        loadData(null);
    }

    @Override
    public void setLoading(boolean isLoading) {
        // The swipe spinner is stopped on every call, including setLoading(true), so only the base
        // fragment's loading indicator shows progress.
        mSwipeRefreshLayout.setRefreshing(false);
        super.setLoading(isLoading);
    }
}

/*
 * Lists the user's courses in the "active" category in an expandable RecyclerView. loadData
 * requests the courses, and both cached and network replies go to setData. setData puts QA courses
 * first and the rest after them, sorted by name. The first reply creates the adapter and wraps it
 * with the expandable item manager. Later replies refill the same adapter, replacing the data
 * outright for cached replies and applying a diff for network replies. Each onViewCreated rebuilds
 * the item manager from any saved expansion state.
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
import com.ixletix.android.campus.adapters.CourseSelectionAdapter;
import com.ixletix.android.campus.network.FragmentHandledDataRequestCallback;
import com.ixletix.android.campus.network.dto.BaseResponse;
import com.ixletix.android.campus.network.dto.course.CoursesDTO;
import com.ixletix.android.campus.ui.base.fragment.BaseFragment;
import com.ixletix.android.campus.util.RecyclerViewGroupExpandListener;
import com.ixletix.android.campus.view.CustomLinearLayoutManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 *         Fragment for display course list with navigation to other course sections
 */
public class CourseSelectionFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Key under which the expandable manager's state is read back from the saved instance state.
     */
    private static final String SAVED_STATE_EXPANDABLE_ITEM_MANAGER = "RecyclerViewExpandableItemManager";
    public static final String TAG = CourseSelectionFragment.class.getSimpleName();
    private CourseSelectionAdapter mAdapter;
    @BindView(R.id.recycler_view)
    protected RecyclerView mRecyclerView;
    // RecyclerView instances
    private RecyclerViewExpandableItemManager mRecyclerViewExpandableItemManager;
    /**
     * The wrapper built by the expandable manager is what the RecyclerView displays; it is
     * notified along with mAdapter after each update.
     */
    private RecyclerView.Adapter mWrappedAdapter;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_recycler_screen, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
        mRecyclerView.setLayoutManager(new CustomLinearLayoutManager(getActivity(), TAG));

        // Restores which groups were expanded when saved state holds it; otherwise the manager
        // starts with null state.
        Parcelable eimSavedState = savedInstanceState != null ? savedInstanceState.getParcelable(SAVED_STATE_EXPANDABLE_ITEM_MANAGER) : null;
        mRecyclerViewExpandableItemManager = new RecyclerViewExpandableItemManager(eimSavedState);
        // mAdapter is still null on first creation; the wrapped adapter is set in setData once
        // data arrives. A view recreated with the adapter in place wraps it again.
        if (mAdapter != null) {
            mWrappedAdapter = mRecyclerViewExpandableItemManager.createWrappedAdapter(mAdapter);
            mRecyclerViewExpandableItemManager.attachRecyclerView(mRecyclerView);
            mRecyclerViewExpandableItemManager.setOnGroupExpandListener(new RecyclerViewGroupExpandListener(mRecyclerView, mRecyclerViewExpandableItemManager));
            mRecyclerView.setAdapter(mWrappedAdapter);
        }


    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Data loads after onViewCreated has created the item manager that setData uses.
        loadData(savedInstanceState);
    }

    @Override
    protected String getTitle() {
        return getString(R.string.menu_courses);
    }

    @Override
    public void loadData(Bundle savedInstanceState) {
        setLoading(true);
        CampusConfig.getInstance(getActivity())
                .getMyCoursesRequest(true, getCategory(),
                        new FragmentHandledDataRequestCallback<BaseResponse<CoursesDTO>>(this,this) {
                            @Override
                            public void onHandledResult(BaseResponse<CoursesDTO> result) {
                                setData(result, false);
                            }

                            @Override
                            public void onHandledException(Exception e) {

                            }

                            @Override
                            public void onCacheResponse(@NonNull BaseResponse<CoursesDTO> response) {
                                // A cached reply ends loading at once and is marked fromCache, so
                                // an existing adapter gets a full replacement rather than a diff.
                                setLoading(false);
                                setData(response, true);
                            }
                        });
    }

    @Override
    public void onRefresh() {
    }

    private void setData(BaseResponse<CoursesDTO> result, boolean fromCache) {
        List<CoursesDTO> courses = new ArrayList<>();
        List<CoursesDTO> qaCourses = new ArrayList<>();
        for (CoursesDTO course: result.body) {
            // A course counts as QA when its full name starts with "QA" or has " QA " surrounded
            // by spaces: "QA Basics" and "Intro QA Lab" match, while "SQA Test" does not.
            if (course.fullname.startsWith("QA") || course.fullname.contains(" QA ")) {
                qaCourses.add(course);
            } else {
                courses.add(course);
            }
        }

        // Only the other courses are sorted, ignoring case; QA courses go in front in reply order.
        // A reply of Zoo, QA b, apple, QA a becomes QA b, QA a, apple, Zoo.
        Collections.sort(courses, (obj1, obj2) -> obj1.fullname.compareToIgnoreCase(obj2.fullname));
        courses.addAll(0, qaCourses);

        // The first reply creates and wraps the adapter and attaches the manager to the
        // RecyclerView.
        if (mAdapter == null) {
            mAdapter = new CourseSelectionAdapter(getActivity(), courses);
            mWrappedAdapter = mRecyclerViewExpandableItemManager.createWrappedAdapter(mAdapter);

            mRecyclerViewExpandableItemManager.attachRecyclerView(mRecyclerView);

            mRecyclerViewExpandableItemManager.setOnGroupExpandListener(new RecyclerViewGroupExpandListener(mRecyclerView, mRecyclerViewExpandableItemManager));

            mRecyclerView.setAdapter(mWrappedAdapter);
        } else if (fromCache) {
            mAdapter.setData(courses);
        } else {
            mAdapter.setDiffData(courses);
        }

        // Both the wrapper and the inner adapter are notified after every update.
        mWrappedAdapter.notifyDataSetChanged();
        mAdapter.notifyDataSetChanged();
    }

    public String getCategory() {
            // The category sent with the request is always "active".
            return "active";

    }
}

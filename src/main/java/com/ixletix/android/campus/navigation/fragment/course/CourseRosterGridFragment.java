package com.ixletix.android.campus.navigation.fragment.course;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.ixletix.android.campus.R;

/**
 * Grid page of the course roster: the same members and taps as the list page, three to a row.
 */
public class CourseRosterGridFragment extends CourseRosterListFragment {

    @Override
    protected RecyclerView.LayoutManager createLayoutManager() {
        return new GridLayoutManager(getActivity(), 3);
    }

    @Override
    protected int getItemLayout() {
        return R.layout.item_course_roster_grid;
    }
}

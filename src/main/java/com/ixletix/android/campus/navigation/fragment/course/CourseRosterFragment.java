/*
 * Shows the members of a course in two tabs, a list and a grid, both built from the same roster
 * list. loadData remembers the open tab and requests the roster. Each network reply, and each
 * cached reply passed on through onResponse, replaces the roster's contents and moves teachers to
 * the front. It then installs a new pager adapter whose pages receive that roster, and reopens the
 * remembered tab. getRosterList gives other code a read-only view of the current list.
 */
package com.ixletix.android.campus.navigation.fragment.course;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.VolleyError;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.ixletix.android.campus.CampusConfig;
import com.ixletix.android.campus.R;
import com.ixletix.android.campus.network.HandledDataRequestCallback;
import com.ixletix.android.campus.network.dto.course.CourseRosterDTO;
import com.ixletix.android.campus.ui.base.fragment.BaseFragment;
import com.ixletix.android.campus.ui.base.fragment.EmptyFragment;
import com.ixletix.android.campus.util.CampusLogger;
import com.ixletix.android.campus.view.CustomViewPager;
import com.ixletix.android.campus.view.SlidingTabLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Fragment that shows the course roster as a list and a grid
 */
public class CourseRosterFragment extends BaseFragment {
    public static final String TAG = CourseRosterFragment.class.getSimpleName();
    /**
     * The order of these titles sets the tab order and count: index 0 is the list page and index 1
     * the grid page, matching imageResId and getItem.
     */
    private static final List<Integer> PAGES = Arrays.asList(
            R.string.courses_screen_tab_list,
            R.string.courses_screen_tab_grid
    );
    /**
     * Holds the tab open before a reload, or -1 when the pager had no adapter yet.
     */
    private int mSelectedPage;
    @BindView(R.id.pager_title)
    SlidingTabLayout mPagerTitle;
    @BindView(R.id.pager)
    protected CustomViewPager mViewPager;

    private int mCourseId;
    private int mGroupId;
    private ArrayList<CourseRosterDTO> mRoster = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.common_view_pager_with_custom_sliding, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            // Missing ids fall back to course 9 and group 1; without any arguments both stay 0.
            mCourseId = getArguments().getInt("course_id", 9);
            mGroupId = getArguments().getInt("course_group_id", 1);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);

        // Track CourseRosterFragment.onViewCreated
        Answers.getInstance().logCustom(new CustomEvent("ui.course-rosters-controller")
                .putCustomAttribute("course_id", mCourseId));

        // Loading starts only after binding, because loadData reads mViewPager.
        loadData(savedInstanceState);
    }

    @Override
    protected String getTitle() {
        return getString(R.string.menu_courses);
    }

    @Override
    public void loadData(Bundle savedInstanceState) {
        setLoading(true);
        // On the first load there is no adapter, so -1 is stored and no tab is restored later.
        mSelectedPage = mViewPager.getAdapter() != null ? mViewPager.getCurrentItem() : -1;
        // Without saved state the roster starts empty; each reply then replaces the list's
        // contents, which the pages built on this list show.
        if (savedInstanceState == null)
            mRoster = new ArrayList<>();

        CampusConfig.getInstance(getActivity()).getCourseRosterStudents(mCourseId, mGroupId, new HandledDataRequestCallback<CourseRosterDTO[]>() {

            @Override
            public void onSuccess(CourseRosterDTO[] result) {

                // A reply arriving after the fragment left its host is ignored, since building the
                // pager needs the child fragment manager.
                if (!isAdded()) {
                    return;
                }
                mRoster.clear();
                mRoster.addAll(Arrays.asList(result));
                ArrayList<CourseRosterDTO> teachers = new ArrayList<>();
                // Each member whose role contains "teacher" is inserted at index 0, so teachers
                // end up in reverse reply order: A (teacher), B, C (teacher) gives teachers C, A
                // and the roster C, A, B.
                for (CourseRosterDTO member: mRoster) {
                    if (member.role.contains("teacher"))
                        teachers.add(0, member);
                }

                if (!teachers.isEmpty()) {
                    mRoster.removeAll(teachers);
                    mRoster.addAll(0, teachers);
                }

                mViewPager.setAdapter(new RosterAdapter(CourseRosterFragment.this));
                // The limit equals the page count, so both pages are kept alive when switching
                // tabs.
                mViewPager.setOffscreenPageLimit(PAGES.size());
                // Swiping is off, so tabs change only through the tab strip.
                mViewPager.setSwipeEnabled(false);
                mPagerTitle.setDistributeEvenly(true);
                mPagerTitle.setViewPager(mViewPager);


                if (mSelectedPage >= 0) {
                    mViewPager.setCurrentItem(mSelectedPage);
                }

                setLoading(false);
            }

            @Override
            public void onCacheResponse(@NonNull CourseRosterDTO[] response) {
                super.onCacheResponse(response);
                onResponse(response);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // On error the pages already shown stay as they are; only the loading state ends.
                CampusLogger.logE(TAG, "Course id: " + mCourseId + " , error: " + error.getMessage());
                setLoading(false);
            }
        });
    }

    @Override
    public String getEmptyResultText() {
        return isAdded() ? getString(R.string.error_empty_course_roster) : null;
    }

    public List<CourseRosterDTO> getRosterList() {
        // The view is read-only; a later loadData without saved state swaps in a new list, so
        // views handed out earlier keep showing the old one.
        return mRoster == null ? new ArrayList<>() : Collections.unmodifiableList(mRoster);
    }

    private class RosterAdapter extends FragmentPagerAdapter {

        /**
         * Icons follow the same order as PAGES, list first and grid second.
         */
        private int[] imageResId = {
                R.drawable.icon_list,
                R.drawable.icon_grid
        };

        RosterAdapter(Fragment fragment) {
            super(fragment.getChildFragmentManager());
        }

        @Override
        public Fragment getItem(int position) {
            // The loading bar is hidden each time a page fragment is created.
            hideLoadingBar();
            if (position == 0) {
                // Both pages are built from the same mRoster list, sorted with teachers first.
                return CourseRosterListFragmentAutoBundle.builder(mRoster).build();
            } else if (position == 1) {
                return CourseRosterGridFragmentAutoBundle.builder(mRoster).build();
            } else {
                return new EmptyFragment();
            }
        }

        @Override
        public int getCount() {
            return PAGES.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The title is the upper-cased label after four spaces, with the icon drawn over the
            // first space; if the drawable cannot be loaded, the plain label is used without
            // upper-casing.
            Drawable image = ContextCompat.getDrawable(getActivity(), imageResId[position]);
            if (image != null) {
                image.setBounds(0, 0, image.getIntrinsicWidth(), image.getIntrinsicHeight());
            }
            if (image != null) {
                SpannableString sb = new SpannableString("    " + getActivity().getString(PAGES.get(position)).toUpperCase()); // space added before text for convenient marker display
                ImageSpan imageSpan = new ImageSpan(image, ImageSpan.ALIGN_BASELINE);
                // The span covers only index 0, so the icon replaces one space and three spaces
                // remain between the icon and the text.
                sb.setSpan(imageSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                return sb;
            } else {
                return getActivity().getString(PAGES.get(position));
            }
        }
    }

}

/*
 * Hosts a course's sections as swipeable tabs and passes each tab the course data it needs.
 * onCreate reads the course fields from the arguments and builds PAGES, an ordered list of string
 * resource ids that serve both as tab titles and as keys for which fragment to create. It also
 * turns the requested active tab into a position. onViewCreated binds CourseNavigationAdapter and
 * the tab strip to the ViewPager, and the adapter builds each page as a child fragment with its
 * own argument bundle. The host activity must implement OnCourseNavigationListener, which is told
 * when to show or hide the course name and when to reset its top bar.
 */
package com.ixletix.android.campus.navigation.fragment.course;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.ixletix.android.campus.R;
import com.ixletix.android.campus.domain.misc.LoadingScreenLayout;
import com.ixletix.android.campus.ui.base.activity.AbstractToolbarActivity;
import com.ixletix.android.campus.ui.base.fragment.BaseFragment;
import com.ixletix.android.campus.ui.base.fragment.EmptyFragment;
import com.ixletix.android.campus.view.PagerSlidingTabStrip;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@LoadingScreenLayout(skipAttachLoader = true)
public class CourseNavigationFragment extends BaseFragment {

    public static final String TAG = "COURSE";
    /**
     * These argument keys are shared with the page fragments: the same keys are written into each
     * page's bundle and read back by pages such as CourseActivityFragment and
     * CourseLiveSessionsFragment.
     */
    public static final String ARG_COURSE_ID = "course_id";
    public static final String ARG_COURSE_GROUPS = "course_groups";
    public static final String ARG_GROUP_ID = "course_group_id";
    public static final String ARG_COURSE_FULLNAME = "course_fullname";
    public static final String ARG_COURSE_SHORTNAME = "course_shortname";
    public static final String ARG_COURSE_HAS_SYLLABUS = "course_has_syllabus";
    public static final String ARG_COURSE_USE_ACADEMIC_PRODUCTS = "course_use_academic_product";
    public static final String ARG_COMPLETION_ENABLED = "course_completion_enabled";
    /**
     * Holds a tab's string resource id, not a position; onCreate maps it to a position in PAGES.
     */
    public static final String ARG_ACTIVE_TAB = "active_tab";
    public static final String ARG_WALL_ID = "wall_tid";
    public static final String ARG_MEETING_ID = "meeting_id";

    private int mCourseId;
    /**
     * Read from ARG_GROUP_ID; it is passed to the pages as their group id and to the wall as its
     * wall id.
     */
    private int mModuleId;
    private String mCourseFullName;
    private String mCourseShortName;
    private int mCompletionEnabled;
    private int mActiveTab;
    /**
     * Kept as strings from the arguments; the checks in onCreate and getItem decide which values
     * switch a feature on.
     */
    private String mHasSyllabus;
    private String mUseAcademicProduct;

    /**
     * Set once in onCreate and read by the pager adapter for the count, the titles and the page
     * type, so the order of this list is the tab order.
     */
    private List<Integer> PAGES;

    @SuppressWarnings("unused")
    @BindView(R.id.pager_title)
    protected PagerSlidingTabStrip mPagerTitle;

    @SuppressWarnings("unused")
    @BindView(R.id.pager)
    protected ViewPager mViewPager;

    private OnCourseNavigationListener mOnCourseNavigationListener;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // set arguments
        if (getArguments() != null) {
            // Missing keys fall back to these defaults; without any arguments the fields keep
            // their Java defaults.
            mCourseId = getArguments().getInt(ARG_COURSE_ID, -1);
            mModuleId = getArguments().getInt(ARG_GROUP_ID, -1);
            mActiveTab = getArguments().getInt(ARG_ACTIVE_TAB, -1);
            mCourseFullName = getArguments().getString(ARG_COURSE_FULLNAME, "Course");
            mCourseShortName = getArguments().getString(ARG_COURSE_SHORTNAME, "Course");
            mHasSyllabus = getArguments().getString(ARG_COURSE_HAS_SYLLABUS, "false");
            mUseAcademicProduct = getArguments().getString(ARG_COURSE_USE_ACADEMIC_PRODUCTS, "0");
            mCompletionEnabled = getArguments().getInt(ARG_COMPLETION_ENABLED, 1);
        }

        // Only activities with the shared toolbar get the course subtitle style and the full
        // course name as their title.
        if (getActivity() instanceof AbstractToolbarActivity) {
            // set title
            ((AbstractToolbarActivity)getActivity()).setToolbarTextStyle(R.style.CourseUnitModules_TextAppearance_Widget_Event_Toolbar_Subtitle);
            ((AbstractToolbarActivity)getActivity()).setTitle(mCourseFullName);
        }

        // Any value except false or 0, ignoring case, adds the syllabus tab. For example, true or
        // 1 give seven tabs with the syllabus third, while the defaults give six.
        if (!mHasSyllabus.equalsIgnoreCase("false") && !mHasSyllabus.equalsIgnoreCase("0")) {
            //add syllabus tab because user has it!
            PAGES = Arrays.asList(
                    R.string.menu_wall, R.string.menu_coursework,
                    R.string.menu_syllabus, R.string.menu_grades, R.string.menu_report,
                    R.string.menu_files, R.string.menu_roster
            );
        } else {
            PAGES = Arrays.asList(
                    R.string.menu_wall, R.string.menu_coursework,
                    R.string.menu_grades, R.string.menu_report,
                    R.string.menu_files, R.string.menu_roster
            );
        }

        // For example, with the syllabus tab an active tab of R.string.menu_grades becomes
        // position 3, and without it position 2. An id not in PAGES gives -1 from indexOf, and 0
        // or a negative value picks the first tab.
        if (mActiveTab > 0) { // if active tab is greater than 0 set the index of the active tab to set this fragment to that tab
            mActiveTab = PAGES.indexOf(mActiveTab);
        } else { // otherwise default to the first tab
            mActiveTab = 0;
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_course_navigation_screen, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ButterKnife.bind(this, view);

        // Lets the host show the course names for as long as this view exists; onDestroyView hides
        // them again.
        if (mOnCourseNavigationListener != null) {
            mOnCourseNavigationListener.showCourseName(mCourseFullName, mCourseShortName);
        }

        // set adapter and limit offsets
        mViewPager.setOffscreenPageLimit(1);
        // The adapter uses this fragment's child fragment manager, so the pages are nested
        // fragments that onActivityResult can reach.
        mViewPager.setAdapter(new CourseNavigationAdapter(CourseNavigationFragment.this));

        // set title font
        mPagerTitle.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "proxima_nova_regular.ttf"), Typeface.NORMAL);
        // Moves the pager to the position computed in onCreate, which is 0 unless an active tab
        // was passed.
        mViewPager.setCurrentItem(mActiveTab);

        // set view pager on title
        mPagerTitle.setViewPager(mViewPager);
        // Every page selection asks the host to reset its top bar; the scroll callbacks do
        // nothing.
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
            {

            }

            @Override
            public void onPageSelected(int position)
            {
                if (mOnCourseNavigationListener != null) {
                    mOnCourseNavigationListener.resetTopBar();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state)
            {

            }
        });

    }

    @Override
    public void onDestroyView()
    {
        // Hides the names before the view goes away, pairing with showCourseName in onViewCreated.
        if (mOnCourseNavigationListener != null) {
            mOnCourseNavigationListener.hideCourseName();
        }

        super.onDestroyView();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        getActivity().setTitle(R.string.menu_courses);
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);

        // A host that does not implement the listener makes attach fail with a RuntimeException,
        // so after a successful onAttach the listener is set until onDetach.
        if (context instanceof OnCourseNavigationListener) {
            mOnCourseNavigationListener = (OnCourseNavigationListener)context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnCourseNavigationListener");
        }
    }

    @Override
    public void onDetach()
    {
        // Dropped on detach so the fragment keeps no reference to the old activity.
        mOnCourseNavigationListener = null;

        super.onDetach();
    }

    @Override
    protected String getTitle() {
        return getString(R.string.menu_courses);
    }

    @Override
    public void loadData(Bundle savedInstanceState) {
        // nothing to load here
    }

    @Override
    public List<Integer> shouldHideToolbarButtons() {
        // Returns the courses toolbar button id as the only button to hide on this screen.
        return Collections.singletonList(R.id.toolbar_navigation_courses);
    }


    /**
     * FragmentStatePagerAdapter may destroy pages that leave the offscreen range and keep only
     * their saved state, so getItem can build the same tab more than once.
     */
    private class CourseNavigationAdapter extends FragmentStatePagerAdapter {

        CourseNavigationAdapter(Fragment fragment) {
            super(fragment.getChildFragmentManager());
        }

        // returns the fragments for each page from pos 0 indexing
        @Override
        public Fragment getItem(int position) {
            // PAGES.get(position) gives the tab's string id, so the switch picks the page by tab
            // type rather than by position; for example, position 2 is the syllabus with that tab
            // and the grades without it.
            switch (PAGES.get(position)) {
                case R.string.menu_wall:
                    Fragment wall = new CourseWallFragment();
                    Bundle wallData = new Bundle();
                    // The wall takes the group id under its own key, together with a fixed wall
                    // type and ordering.
                    wallData.putInt(ARG_WALL_ID, mModuleId);
                    wallData.putString("wall_type", "course_group");
                    wallData.putString("order_by", "recent");
                    wall.setArguments(wallData);
                    return wall;

                case R.string.menu_coursework:
                    Fragment coursework = new CourseworkListFragment();
                    Bundle data = new Bundle();
                    data.putInt(ARG_COURSE_ID, mCourseId);
                    data.putInt(ARG_GROUP_ID, mModuleId);
                    // Only the coursework page also gets the completion flag and the short course
                    // name.
                    data.putInt(ARG_COMPLETION_ENABLED, mCompletionEnabled);
                    data.putString(ARG_COURSE_SHORTNAME, mCourseShortName);
                    coursework.setArguments(data);
                    return coursework;

                case R.string.menu_syllabus:
                    Fragment syllabus = new CourseSyllabusFragment();
                    Bundle syllabusData = new Bundle();
                    syllabusData.putInt(ARG_COURSE_ID, mCourseId);
                    syllabusData.putInt(ARG_GROUP_ID, mModuleId);
                    syllabus.setArguments(syllabusData);
                    return syllabus;

                case R.string.menu_grades:
                    // Exactly "1" selects CourseNewGradesFragment; the default "0" or any other
                    // string falls back to CourseGradesFragment.
                    if (mUseAcademicProduct.equals("1")) {
                        Fragment gradesNew = new CourseNewGradesFragment();
                        Bundle dataNew = new Bundle();
                        dataNew.putInt(ARG_COURSE_ID, mCourseId);
                        dataNew.putInt(ARG_GROUP_ID, mModuleId);
                        gradesNew.setArguments(dataNew);
                        return gradesNew;
                    } else {
                        Fragment grades = new CourseGradesFragment();
                        Bundle dataGrade = new Bundle();
                        dataGrade.putInt(ARG_COURSE_ID, mCourseId);
                        dataGrade.putInt(ARG_GROUP_ID, mModuleId);
                        grades.setArguments(dataGrade);
                        return grades;
                    }

                case R.string.menu_report:
                    // The report tab is CourseActivityFragment, which reads ARG_COURSE_ID from
                    // this bundle.
                    Fragment report = new CourseActivityFragment();
                    Bundle dataReport = new Bundle();
                    dataReport.putInt(ARG_COURSE_ID, mCourseId);
                    dataReport.putInt(ARG_GROUP_ID, mModuleId);
                    report.setArguments(dataReport);
                    return report;

                case R.string.menu_files:
                    Fragment files = new CourseFilesFragment();
                    Bundle dataFiles = new Bundle();
                    dataFiles.putInt(ARG_COURSE_ID, mCourseId);
                    dataFiles.putInt(ARG_GROUP_ID, mModuleId);
                    files.setArguments(dataFiles);
                    return files;

                case R.string.menu_roster:
                    Fragment roster = new CourseRosterFragment();
                    Bundle dataRoster = new Bundle();
                    dataRoster.putInt(ARG_COURSE_ID, mCourseId);
                    dataRoster.putInt(ARG_GROUP_ID, mModuleId);
                    roster.setArguments(dataRoster);
                    return roster;

                case R.string.menu_live_sessions:
                    Fragment liveSession = new CourseLiveSessionsFragment();
                    Bundle dataLiveSession = new Bundle();
                    dataLiveSession.putInt(ARG_COURSE_ID, mCourseId);
                    dataLiveSession.putInt(ARG_GROUP_ID, mModuleId);
                    liveSession.setArguments(dataLiveSession);
                    return liveSession;
            }

            // Any id without a case gets an EmptyFragment rather than null.
            return new EmptyFragment();
        }

        @Override
        public int getCount() {
            // Six or seven tabs, depending on the syllabus flag.
            return PAGES.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The tab title is the same string resource that selects the page.
            return getActivity().getString(PAGES.get(position));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Logs an analytics screen event on every resume, including each return to this screen.
        Answers.getInstance().logCustom(new CustomEvent("ui.course-controller"));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) { // forward the result to the child page fragments
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards activity results to the tab fragments held by the child fragment manager. Null
        // slots and fragments that are not added are skipped.
        List<Fragment> fragments = getChildFragmentManager().getFragments();
        if (fragments != null) {
            for (Fragment fragment : fragments) {
                if (fragment == null || !fragment.isAdded()) continue;
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    /**
     * Implemented by the host activity, as enforced in onAttach; the host owns the top bar where
     * the course names appear.
     */
    public interface OnCourseNavigationListener {
        void hideCourseName();
        void resetTopBar();
        void showCourseName(String fullCourseName, String shortCourseName);
    }

}

/*
 * Shows two course tabs in a swipeable pager with a sliding tab strip. The first tab holds the
 * current-course selection and the second the archived selection. The pager uses the child
 * fragment manager, so the tab fragments are nested inside this fragment. Tab titles come from
 * PAGES, and the toolbar title is set in onResume.
 */
package com.ixletix.android.campus.navigation.fragment.course;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.ixletix.android.campus.R;
import com.ixletix.android.campus.ui.base.fragment.BaseFragment;
import com.ixletix.android.campus.ui.base.fragment.EmptyFragment;
import com.ixletix.android.campus.view.CustomViewPager;
import com.ixletix.android.campus.view.SlidingTabLayout;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class CoursesFragment extends BaseFragment {

  /**
   * The order has to match CourseAdapter.getItem. Index 0 is current courses and index 1 is past
   * courses, and the list size is the page count.
   */
  private static final List<Integer> PAGES =
      Arrays.asList(R.string.courses_screen_tab_current, R.string.courses_screen_tab_past);

  @BindView(R.id.pager_title)
  SlidingTabLayout mPagerTitle;
  @BindView(R.id.pager)
  protected CustomViewPager mViewPager;

  public static final String TAG = CoursesFragment.class.getName();

  @Override
  public void onResume() {
    super.onResume();
    // The title is set on every resume rather than through getTitle, which returns null.
    setTitle(R.string.toolbar_item_courses);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.common_view_pager_with_custom_sliding, container, false);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    ButterKnife.bind(this, view);

    CourseAdapter pagerAdapter = new CourseAdapter(this);
    mViewPager.setAdapter(pagerAdapter);
    // A limit of 2 with only two pages keeps both tab fragments alive, so switching tabs does not
    // recreate them.
    mViewPager.setOffscreenPageLimit(2);

    mPagerTitle.setDistributeEvenly(true);
    mPagerTitle.setViewPager(mViewPager);
    Answers.getInstance().logCustom(new CustomEvent("ui.courses-controller"));
  }

  @Override
  protected String getTitle() {
    return null;
  }

  @Override
  public void loadData(Bundle savedInstanceState) {

  }

  @Override
  public List<Integer> shouldHideToolbarButtons() {
    // Hides the courses navigation button while this screen is shown, since it would lead back to
    // this screen.
    return Collections.singletonList(R.id.toolbar_navigation_courses);
  }

  private class CourseAdapter extends FragmentStatePagerAdapter {

    public CourseAdapter(Fragment fragment) {
      // The child fragment manager ties the tab fragments to this fragment's lifecycle instead of
      // the activity's.
      super(fragment.getChildFragmentManager());
    }

    @Override
    public Fragment getItem(int position) {
      Fragment fragment = null;
      if (position == 0) {
        fragment = new CourseSelectionFragment();
      } else if (position == 1) {
        fragment = new CourseArchiveSelectionFragment();
      } else {
        // Positions above 1 fall back to an EmptyFragment. getCount returns 2, so the pager does
        // not request such positions.
        fragment = new EmptyFragment();
      }
      return fragment;
    }

    @Override
    public int getCount() {
      return PAGES.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
      // Titles are upper-cased with the default locale, for example "current" becomes "CURRENT".
      return getActivity().getString(PAGES.get(position)).toUpperCase();
    }
  }
}

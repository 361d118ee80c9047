package com.ixletix.android.campus.navigation.fragment.course;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixletix.android.campus.R;
import com.ixletix.android.campus.ui.base.fragment.BaseFragment;
import com.ixletix.android.campus.view.CustomViewPager;
import com.ixletix.android.campus.view.SlidingTabLayout;

import java.util.Arrays;
import java.util.List;

/**
 * Coursework tab of a course. It holds two {@link CourseworkFragment} pages, all units and the
 * units downloaded for offline use, both built from this fragment's arguments.
 */
public class CourseworkListFragment extends BaseFragment {

    public static final String TAG = "COURSEWORK_LIST";

    /**
     * Position 0 is the full list, position 1 the offline-only list.
     */
    private static final List<Integer> PAGES =
            Arrays.asList(R.string.coursework_tab_all, R.string.coursework_tab_downloaded);

    @BindView(R.id.pager_title)
    protected SlidingTabLayout mPagerTitle;
    @BindView(R.id.pager)
    protected CustomViewPager mViewPager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.common_view_pager_with_custom_sliding, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);

        mViewPager.setAdapter(new CourseworkPagerAdapter(this));
        mViewPager.setOffscreenPageLimit(PAGES.size());
        mPagerTitle.setDistributeEvenly(true);
        mPagerTitle.setViewPager(mViewPager);
    }

    @Override
    protected String getTitle() {
        return getString(R.string.menu_coursework);
    }

    @Override
    public void loadData(Bundle savedInstanceState) {
        // each page loads its own list
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The module screen is started by the course screen, which hands its results to this
        // fragment; the pages keep the list state, so they get the result too.
        List<Fragment> fragments = getChildFragmentManager().getFragments();
        for (Fragment fragment : fragments) {
            if (fragment == null || !fragment.isAdded()) continue;
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    private class CourseworkPagerAdapter extends FragmentStatePagerAdapter {

        CourseworkPagerAdapter(Fragment fragment) {
            super(fragment.getChildFragmentManager());
        }

        @Override
        public Fragment getItem(int position) {
            Bundle args = getArguments() != null ? new Bundle(getArguments()) : new Bundle();
            args.putBoolean(CourseworkFragment.ARG_KEY_OFFLINE_ONLY, position == 1);
            Fragment fragment = new CourseworkFragment();
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public int getCount() {
            return PAGES.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return getActivity().getString(PAGES.get(position)).toUpperCase();
        }
    }
}

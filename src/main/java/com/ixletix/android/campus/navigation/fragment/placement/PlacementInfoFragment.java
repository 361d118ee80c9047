/*
 * Shows placement details for the placement selected by mPos as a pager of facility pages, one
 * child fragment per site. The site count and the screen title come from PlacementPortalHelper.
 * mPos is restored from the fragment arguments in onCreate, before onViewCreated and getTitle read
 * it. When the helper reports useOneSiteAndMasterTeacher the tab strip is hidden; otherwise it is
 * shown and up to three neighbouring pages are kept. loadData does nothing, because the pages load
 * their own content.
 */
package com.ixletix.android.campus.navigation.fragment.placement;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.ixletix.android.campus.R;
import com.ixletix.android.campus.ui.base.fragment.BaseFragment;
import com.ixletix.android.campus.util.PlacementPortalHelper;
import com.ixletix.android.campus.view.PagerSlidingTabStrip;
import com.zalnevex.autobundle.AutoBundle;
import com.zalnevex.autobundle.AutoBundleField;

import java.util.Arrays;
import java.util.List;

public class PlacementInfoFragment extends BaseFragment {

    public static final String TAG = PlacementInfoFragment.class.getSimpleName();

    /**
     * Tab titles by page index. getPageTitle indexes this list directly, so a title lookup needs a
     * position below 3.
     */
    private static final List<Integer> PAGES = Arrays.asList(
            R.string.placement_facility_one,
            R.string.placement_facility_two,
            R.string.placement_facility_tree
    );

    @BindView(R.id.pager_title)
    protected PagerSlidingTabStrip mPagerSlidingTabStrip;

    @BindView(R.id.pager)
    protected ViewPager mViewPager;

    /**
     * Filled from the arguments by AutoBundle.bind in onCreate, and passed on to every page.
     */
    @AutoBundleField
    public int mPos;

    private Unbinder unbinder;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AutoBundle.bind(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_placement_info, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        unbinder = ButterKnife.bind(this, view);
        if (PlacementPortalHelper.getInstance().useOneSiteAndMasterTeacher()) {
            // ViewPager treats limits below 1 as 1, so one neighbouring page is still kept.
            mViewPager.setOffscreenPageLimit(0);
            mPagerSlidingTabStrip.setVisibility(View.GONE);
        } else {
            mViewPager.setOffscreenPageLimit(3);
            mPagerSlidingTabStrip.setVisibility(View.VISIBLE);
        }

        // The child fragment manager makes the facility pages owned by this fragment. The page
        // count is fixed when the adapter is created.
        mViewPager.setAdapter(new CardsPagerAdapter(
                getChildFragmentManager(), PlacementPortalHelper.getInstance().getPlacementSitesCount(mPos)));

        // Attached after the adapter is set, so the strip can build its tabs from the pager.
        mPagerSlidingTabStrip.setViewPager(mViewPager);
    }

    @Override
    protected String getTitle() {
        return PlacementPortalHelper.getInstance().getPlacementTitle(mPos);
    }

    @Override
    public void onResume() {
        super.onResume();
        setTitle(getTitle());
    }

    @Override
    public void loadData(Bundle savedInstanceState) {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        unbinder.unbind();
    }

    /**
     * Builds each facility page from the shared mPos and the page position. As a state pager
     * adapter it may drop pages that are off screen and rebuild them later from saved state.
     */
    private class CardsPagerAdapter extends FragmentStatePagerAdapter {

        private int mItemCount;

        /* package */ CardsPagerAdapter(FragmentManager fragmentManager, int count) {
            super(fragmentManager);
            mItemCount = count;
        }

        @Override
        public Fragment getItem(int position) {
            // A fresh fragment is built each time the pager needs a page, so no page instance is
            // cached here.
            return PlacementPortalFacilityFragmentAutoBundle.builder(mPos, position).build();
        }

        @Override
        public int getCount() {
            return mItemCount;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return getActivity().getString(PAGES.get(position));
        }
    }
}

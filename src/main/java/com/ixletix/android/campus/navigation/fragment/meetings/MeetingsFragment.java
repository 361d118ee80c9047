/*
 * Hosts a two-tab pager of meeting lists, upcoming and past, under the schedule title. After the
 * layout is inflated, onViewCreated binds the views, attaches an adapter that builds one list
 * fragment per tab and links the tab strip to the pager, so the tab labels come from the adapter's
 * page titles. The adapter uses the child fragment manager, so the list fragments live inside this
 * fragment.
 */
package com.ixletix.android.campus.navigation.fragment.meetings;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixletix.android.campus.R;
import com.ixletix.android.campus.ui.base.fragment.BaseFragment;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class MeetingsFragment extends BaseFragment {

    public static final String TAG = MeetingsFragment.class.getName();

    /**
     * String resource ids for the tab labels. Its size sets the page count and its order matches
     * adapter positions, so index 0 has to stay the upcoming tab that getItem builds for position
     * 0.
     */
    private static final List<Integer> PAGES = Arrays.asList(
            R.string.meetings_screen_tab_upcoming,
            R.string.meetings_screen_tab_past
    );

    @BindView(R.id.tab_layout)
    protected TabLayout mTabLayout;

    @BindView(R.id.pager)
    protected ViewPager mViewPager;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.common_view_pager, container, false );
    }

    @Override
    public void onViewCreated( View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
        mViewPager.setAdapter(new MeetingsAdapter(this));
        // With only two pages, a limit of 2 keeps both list fragments alive, so switching tabs
        // does not rebuild either list.
        mViewPager.setOffscreenPageLimit(2);
        // Must follow setAdapter, because the tabs are created from the adapter's count and page
        // titles.
        mTabLayout.setupWithViewPager(mViewPager);

        mTabLayout.setBackgroundColor(ContextCompat.getColor(view.getContext(), R.color.app_theme));
    }

    @Override
    public void onResume() {
        super.onResume();
        setTitle(R.string.toolbar_item_schedule);
    }

    @Override
    protected String getTitle() {
        if (!isAdded())
            return null;
        return getString(R.string.schedule_screen_title);
    }

    @Override
    public void loadData(Bundle savedInstanceState) {

    }

    @Override
    public List<Integer> shouldHideToolbarButtons() {
        return Collections.singletonList(R.id.toolbar_navigation_schedule);
    }

    private class MeetingsAdapter extends FragmentStatePagerAdapter {

        MeetingsAdapter(Fragment owner) {
            super(owner.getChildFragmentManager());
        }

        @Override
        public Fragment getItem(int position) {
            // Position 0 builds an upcoming list and every other position a past list; for
            // example, position 1 gives isUpcoming false.
            return MeetingsListFragmentAutoBundle.builder(position == 0).build();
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

/*
 * Shows the members of one group, fetched from the server by `mGroupId`, in a two-tab pager with a
 * list page and a grid page. `loadData` first records the current tab. It then requests the
 * members through `CampusConfig`, and on success stores them, installs a fresh
 * `GroupRosterAdapter` and restores the recorded tab. The child pages are built by the adapter,
 * and `getMemberList` exposes the stored members read-only. Between `onResume` and `onPause` the
 * fragment is registered on `EventBus`, so a `UserSelectedEvent` with a non-negative user id opens
 * that user's profile.
 */
package com.ixletix.android.campus.navigation.fragment.group;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.ixletix.android.campus.CampusConfig;
import com.ixletix.android.campus.R;
import com.ixletix.android.campus.model.event.UserSelectedEvent;
import com.ixletix.android.campus.navigation.RoutingManager;
import com.ixletix.android.campus.network.FragmentHandledDataRequestCallback;
import com.ixletix.android.campus.network.dto.BaseResponse;
import com.ixletix.android.campus.network.dto.MemberDTO;
import com.ixletix.android.campus.ui.base.fragment.BaseFragment;
import com.ixletix.android.campus.view.CustomViewPager;
import com.ixletix.android.campus.view.SlidingTabLayout;
import com.zalnevex.autobundle.AutoBundleField;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class GroupRosterFragment extends BaseFragment {

    /**
     * Tab title string ids. The list size is the page count, and the order must match `imageResId`
     * in the adapter.
     */
    private static final List<Integer> PAGES = Arrays.asList(R.string.courses_screen_tab_list, R.string.courses_screen_tab_grid);

    /**
     * Filled from the arguments by `GroupRosterFragmentAutoBundle.bind` in `onCreate`. It is
     * optional, so an absent argument leaves the int default of 0.
     */
    @AutoBundleField(required = false)
    public int mGroupId;

    @BindView(R.id.pager)
    protected CustomViewPager mViewPager;

    @BindView(R.id.pager_title)
    protected SlidingTabLayout mPagerTitle;

    /**
     * Tab index captured before a reload, or -1 when the pager has no adapter yet, so the first
     * load keeps the pager's default tab.
     */
    private int mSelectedPage;

    /**
     * Stays null until a successful response; `onResume` treats null as a reason to request again.
     */
    protected List<MemberDTO> mMemberList;
    

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before any `loadData` call, because the request reads `mGroupId`.
        GroupRosterFragmentAutoBundle.bind(this);
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater,
                             @Nullable final ViewGroup container,
                             @Nullable final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.common_view_pager_with_custom_sliding, container, false);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);

        Answers.getInstance().logCustom(new CustomEvent("ui.groups-rosters-controller"));

        loadData(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Retries whenever no response has stored a list yet, for example after
        // `onHandledException` left it null.
        if(mMemberList == null) {
            loadData(null);
        }

        // greenrobot `EventBus` rejects registering the same subscriber twice, hence the check;
        // `onPause` unregisters.
        if(!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected String getTitle() {
        return null;
    }

    @Override
    public void loadData(final Bundle savedInstanceState) {
        setLoading(true);
        // For example, if the grid tab is showing, 1 is stored here and `setCurrentItem(1)` is
        // applied after the new adapter replaces the old one.
        mSelectedPage = mViewPager.getAdapter() != null ? mViewPager.getCurrentItem() : -1;

        CampusConfig.getInstance(getActivity()).getGroupMembers(mGroupId, new FragmentHandledDataRequestCallback<BaseResponse<MemberDTO>>(this, this) {
            @Override
            public void onHandledResult(final BaseResponse<MemberDTO> result) {
                // Each result replaces the list with a new mutable copy of the `body` array, so
                // earlier views from `getMemberList` keep the old contents.
                mMemberList = new ArrayList<>();
                mMemberList.addAll(Arrays.asList(result.body));

                mViewPager.setAdapter(new GroupRosterAdapter(GroupRosterFragment.this));
                // Limit 2 keeps both pages alive, and with swiping disabled only the tab strip
                // switches pages.
                mViewPager.setOffscreenPageLimit(2);
                mViewPager.setSwipeEnabled(false);
                mPagerTitle.setDistributeEvenly(true);
                // Called after `setAdapter` so the tab strip reads its titles from the new
                // adapter.
                mPagerTitle.setViewPager(mViewPager);

                if(mSelectedPage >= 0)
                    mViewPager.setCurrentItem(mSelectedPage);
            }

            @Override
            public void onHandledException(final Exception e) {
                setLoading(false);
            }
        });
    }

    public List<MemberDTO> getMemberList() {
        // Before the first load this returns a new empty list; afterwards it returns an
        // unmodifiable view of the stored list.
        return mMemberList == null ? new ArrayList<>() : Collections.unmodifiableList(mMemberList);

    }

    @Override
    public void onPause() {
        EventBus.getDefault().unregister(this);
        super.onPause();
    }

    /**
     * Acts only on a non-null event with a non-negative id while attached. It cancels delivery so
     * subscribers still waiting for this event do not also handle it.
     */
    public void onEvent(final UserSelectedEvent event) {
        if(event != null && event.userId >= 0) {
            if(!isAdded()) return;

            EventBus.getDefault().cancelEventDelivery(event);

            RoutingManager.openProfile(getActivity(), event.userId);

        }
    }

    /**
     * Uses the child fragment manager so the pages are nested in this fragment and destroyed with
     * it.
     */
    public class GroupRosterAdapter extends FragmentStatePagerAdapter {

        public GroupRosterAdapter(final Fragment fragment) {
            super(fragment.getChildFragmentManager());
        }

        @Override
        public Fragment getItem(final int position) {
            // Position 0 yields a page built with 0, and any other position yields one built with
            // 1.
            return GroupMembersFragmentAutoBundle.builder(position == 0 ? 0 : 1).build();
        }

        @Override
        public int getCount() {
            return PAGES.size();
        }

        /**
         * Tab icons indexed by position, paired one to one with `PAGES`.
         */
        private int[] imageResId = {
                R.drawable.icon_list,
                R.drawable.icon_grid

        };

        @Override
        public CharSequence getPageTitle(final int position) {
            // Generate title based on item position
            Drawable image = ContextCompat.getDrawable(getActivity(), imageResId[position]);
            if (image != null) {
                image.setBounds(0, 0, image.getIntrinsicWidth(), image.getIntrinsicHeight());

                // The upper-cased title is prefixed with four spaces. The span over index 0 to 1
                // replaces the first space with the icon, and the remaining three act as a gap.
                SpannableString sb = new SpannableString("    " + getActivity().getString(PAGES.get(position)).toUpperCase());
                ImageSpan imageSpan = new ImageSpan(image, ImageSpan.ALIGN_BASELINE);
                sb.setSpan(imageSpan, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                return sb;
            }


            // Reached only when the drawable is missing; it returns the plain title, not
            // upper-cased and without an icon.
            return getActivity().getString(PAGES.get(position));
        }
    }
}

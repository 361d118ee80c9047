/*
 * Shows one group's details: a header with its name and icon, join and leave controls that follow
 * the membership flag, and a tab pager with the group's wall, members and info pages. The group
 * comes from the fragment arguments and is bound in onCreate; the view setup in onViewCreated
 * reads it. Joining and leaving update the screen at once and roll back if the request fails.
 * While resumed, the fragment listens on EventBus for connection changes and enables or disables
 * the controls to match. Activity results are forwarded to the attached child pages.
 */
package com.ixletix.android.campus.navigation.fragment.group;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ixletix.android.campus.CampusConfig;
import com.ixletix.android.campus.R;
import com.ixletix.android.campus.model.event.ConnectionStateChangeEvent;
import com.ixletix.android.campus.navigation.fragment.course.CourseLiveSessionsFragment;
import com.ixletix.android.campus.navigation.fragment.course.CourseWallFragment;
import com.ixletix.android.campus.network.FragmentHandledDataRequestCallback;
import com.ixletix.android.campus.network.dto.BaseResponse;
import com.ixletix.android.campus.network.dto.GroupDTO;
import com.ixletix.android.campus.ui.base.fragment.BaseFragment;
import com.ixletix.android.campus.ui.base.fragment.EmptyFragment;
import com.ixletix.android.campus.util.KalturaImage;
import com.ixletix.android.campus.util.Utils;
import com.ixletix.android.campus.view.PagerSlidingTabStrip;
import com.zalnevex.autobundle.AutoBundleField;

import de.greenrobot.event.EventBus;

import java.util.Arrays;
import java.util.List;

public class GroupDetailsFragment extends BaseFragment {

	public static final String TAG = GroupDetailsFragment.class.getName();

	  @BindView(R.id.icon)
	  protected KalturaImage mGroupIconView;

	  @BindView(R.id.title)
	  protected TextView mGroupTitleView;

	  @BindView(R.id.pager)
	  protected ViewPager mViewPager;

	  @BindView(R.id.pager_title)
	  protected PagerSlidingTabStrip mPagerTitle;

	  @BindView(R.id.join_group_top_container)
	  protected View mGroupJoinTopContainerView;

	  @BindView(R.id.join_group_bottom_container)
	  protected View mGroupJoinBottomContainerView;

	  @BindView(R.id.bottom_join_button)
	  protected View mGroupBottomJoinButton;

	  @BindView(R.id.joined_msg_container)
	  protected View mGroupJoinedContainerView;

	  @BindView(R.id.join_button)
	  protected View mGroupJoinButton;

	  @BindView(R.id.join_description_view)
	  protected TextView mJoinGroupDescriptionView;

	  @BindView(R.id.leave_group_view)
	  protected TextView mLeaveGroupButton;

	  /**
	   * Filled from the fragment arguments by the generated binder in onCreate. Every view setup,
	   * request and page factory below reads it, so it must be set before onViewCreated runs.
	   */
	  @AutoBundleField
	  public GroupDTO mGroup;

	  /**
	   * Tab order of the pager: position 0 is the wall, 1 the members and 2 the info page.
	   * getCount and getPageTitle both read this list, and a title with no matching case in
	   * getItem gets an empty page.
	   */
	  private static final List<Integer> PAGES = Arrays.asList(
	                         new Integer[] { R.string.menu_wall, R.string.menu_members, R.string.menu_info}
	                                                          );

	  @OnClick(R.id.join_button)
	  protected void onJoinGroupClicked() {
	    joinGroup();
	  }

	  @OnClick(R.id.bottom_join_button)
	  protected void onJoinGroupBottomClicked() {
	    joinGroup();
	  }

	  @OnClick(R.id.leave_group_view)
	  protected void onLeaveGroupClicked() {
	    leaveGroup();
	  }

	  @Override
	  public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    // Must come before onViewCreated, which dereferences mGroup straight away.
	    GroupDetailsFragmentAutoBundle.bind(this);
	  }

	  @Nullable
	  @Override
	  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	    return inflater.inflate(R.layout.fragment_group_details, container, false);
	  }

	  @Override
	  public void onViewCreated(final View view, Bundle savedInstanceState) {
	    super.onViewCreated(view, savedInstanceState);
	    ButterKnife.bind(this, view);

	    mGroupTitleView.setText(mGroup.name);
	    // The group name fills the placeholder in the localized join prompt.
	    mJoinGroupDescriptionView.setText(String.format(getString(R.string.group_details_screen_join_description), mGroup.name
	               ));
	    mGroupIconView.getImageThumbByEntryId(mGroup.picture, 32, 32);
	    mGroupIconView.setErrorImageResId(R.drawable.icon_group);

	    // The join and joined containers are switched to match the membership flag before the
	    // pager is built.
	    updateGroupMembershipState();

	    // With three pages this keeps one neighbour on each side alive. From the wall, the info
	    // page can be destroyed and later rebuilt through getItem.
	    mViewPager.setOffscreenPageLimit(1);
	    mViewPager.setAdapter(new GroupNavigationAdapter(this));
	    mViewPager.setCurrentItem(0);
	    mPagerTitle.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "proxima_nova_regular.ttf"), 0);
	    // Set after the adapter, so the strip can read tab titles from getPageTitle.
	    mPagerTitle.setViewPager(mViewPager);

	    // Match the top and bottom join containers to the join button's laid-out height
	    mGroupJoinButton.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

	      @Override
	      public void onGlobalLayout() {

	        // The listener is removed so the heights are copied only once;
	        // removeOnGlobalLayoutListener exists only from API 16.
	        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
	          mGroupJoinButton.getViewTreeObserver().removeOnGlobalLayoutListener(this);
	        }
	        View parent = (View) mGroupJoinButton.getParent();
	        View bottomParent = (View) mGroupBottomJoinButton.getParent();

	        ViewGroup.LayoutParams layoutParams = parent.getLayoutParams();
	        // The listener runs after the button has been measured, so getHeight returns the
	        // laid-out height rather than 0. Both the top and bottom containers take that same
	        // height.
	        layoutParams.height = mGroupJoinButton.getHeight();

	        ViewGroup.LayoutParams bottomParentLayoutParams = bottomParent.getLayoutParams();
	        bottomParentLayoutParams.height = mGroupJoinButton.getHeight();

	        // Setting the layout params again asks for a new layout pass, so the changed heights
	        // take effect.
	        parent.setLayoutParams(layoutParams);
	        bottomParent.setLayoutParams(bottomParentLayoutParams);

	      }

	    });

	    // Shows the current connectivity on first display. Later changes arrive through onEvent.
	    updateButtonsState();
	  }

	  @Override
	  public void onResume() {
	    super.onResume();
	    // EventBus rejects a second registration of the same subscriber, hence the check.
	    if (!EventBus.getDefault().isRegistered(this)) {
	      EventBus.getDefault().register(this);
	    }
	  }

	  @Override
	  public void onPause() {
	    // Paired with onResume, so connection events stop reaching a paused fragment.
	    EventBus.getDefault().unregister(this);
	    super.onPause();
	  }

	  @Override
	  public boolean shouldHideOptionsMenu() {
	    return true;
	  }

	  @Override
	  public boolean shouldHideAllToolbarButtons() {
	    return true;
	  }

	  @Override
	  protected String getTitle() {
	    return null;
	  }

	  @Override
	  public void loadData(Bundle savedInstanceState) {
	  }

	  private void updateGroupMembershipState() {
	    // The joined message and the top join container are always opposites, and the bottom
	    // container follows the top one. For a member, the joined message shows and both join
	    // containers are gone.
	    mGroupJoinedContainerView.setVisibility(mGroup.isMember() ? View.VISIBLE : View.GONE);
	    mGroupJoinTopContainerView.setVisibility(mGroup.isMember() ? View.GONE : View.VISIBLE);
	    mGroupJoinBottomContainerView.setVisibility(!mGroup.isMember() ? View.VISIBLE : View.GONE);
	  }

	  /**
	   * Optimistic join. When offline it returns without doing anything. Otherwise it sends the
	   * request, sets is_member to 1 right away, and the error callback resets it to 0 and
	   * redraws. Success changes nothing further.
	   */
	  private void joinGroup() {
	    if (!Utils.isOnline(getContext())) {
	      return;
	    }
	    CampusConfig.getInstance(getActivity()).joinGroup(mGroup.groupid, new FragmentHandledDataRequestCallback<BaseResponse<Void>>(this, this
	    ) {

	      @Override
	      public void onHandledResult(BaseResponse<Void> result) {
	      }

	      @Override
	      public void onHandledException(Exception ex) {
	        mGroup.is_member = 0;
	        updateGroupMembershipState();
	      }
	    }
	    );

	    mGroup.is_member = 1;
	    updateGroupMembershipState();
	  }

	  /**
	   * Mirror of joinGroup. It sets is_member to 0 at once, and the error callback puts it back
	   * to 1.
	   */
	  private void leaveGroup() {
	    if (!Utils.isOnline(getContext())) {
	      return;
	    }
	    CampusConfig.getInstance(getActivity()).leaveGroup(mGroup.groupid, new FragmentHandledDataRequestCallback<BaseResponse<Void>>(this, this
	    ) {

	      @Override
	      public void onHandledResult(BaseResponse<Void> result) {
	      }

	      @Override
	      public void onHandledException(Exception ex) {
	        mGroup.is_member = 1;
	        updateGroupMembershipState();
	      }
	    }
	    );

	    mGroup.is_member = 0;
	    updateGroupMembershipState();
	  }

	  @Override
	  public void onActivityResult(int requestCode, int resultCode, Intent data) {
	    super.onActivityResult(requestCode, resultCode, data);
	    // Results reach this parent fragment, so they are passed on to each attached child, which
	    // includes the pager pages held by the child manager.
	    List<Fragment> fragments = getChildFragmentManager().getFragments();
	    // The support library can return null here when no child fragments were ever added.
	    if (fragments != null) {
	      for (Fragment fragment : fragments) {
	        // Don't dispatch to fragment if it is null or not attached
	        if (fragment == null || !fragment.isAdded()) {
	          continue;
	        }

	        fragment.onActivityResult(requestCode, resultCode, data);
	      }
	    }
	  }

	  /**
	   * Online: the leave link is enabled in the theme colour and the disabled popovers are
	   * hidden. Offline: the link is disabled and greyed, and a popover shows inside each join
	   * container.
	   */
	  private void updateButtonsState() {
	    boolean isOnline = Utils.isOnline(getContext());
	    mLeaveGroupButton.setEnabled(isOnline);
	    mLeaveGroupButton.setTextColor(ContextCompat.getColor(getContext(), (isOnline ? R.color.app_theme : R.color.disabled_link_color)));
	    mGroupJoinTopContainerView.findViewById(R.id.disabled_popover).setVisibility(isOnline ? View.GONE : View.VISIBLE);
	    mGroupJoinBottomContainerView.findViewById(R.id.disabled_popover).setVisibility(isOnline ? View.GONE : View.VISIBLE);
	  }

	  /**
	   * Delivered by EventBus only while resumed. The isAdded check skips the update once the
	   * fragment is detached, when getContext would be null.
	   */
	  public void onEvent(@NonNull ConnectionStateChangeEvent event) {
	    if (!isAdded()) {
	      return;
	    }
	    updateButtonsState();
	  }

	  /**
	   * Pages are created lazily in the child fragment manager. FragmentStatePagerAdapter destroys
	   * pages outside the offscreen limit and rebuilds them through getItem with their saved
	   * state.
	   */
	  private class GroupNavigationAdapter extends FragmentStatePagerAdapter {

	    public GroupNavigationAdapter(Fragment fragment) {
	      super(fragment.getChildFragmentManager());
	    }

	    @Override
	    public Fragment getItem(int position) {
	      // The position is mapped to a title resource, and the switch on that resource id picks
	      // which page to build.
	      int pageTitle = PAGES.get(position);
	      switch (pageTitle) {
	        case R.string.menu_wall: {
	          Fragment fragment = new CourseWallFragment();
	          Bundle data = new Bundle();
	          data.putInt("wall_tid", mGroup.groupid);
	          // For example, grouptype "academic" gives "academic_group", and any other value,
	          // such as "social", gives "community_group". grouptype must be non-null here.
	          data.putString("wall_type",( mGroup.grouptype.equals("academic") ? "academic_group":"community_group" ));
	          data.putString("order_by", "recent");
	          fragment.setArguments(data);
	          return fragment;
	        }

	        case R.string.menu_live_sessions: {
	          Fragment fragment = new CourseLiveSessionsFragment();
	          Bundle data = new Bundle();
	          data.putInt("course_id", 0);
	          data.putInt("course_group_id", mGroup.groupid);
	          fragment.setArguments(data);
	          return fragment;
	        }

	        case R.string.menu_members: {
	          // The roster page needs only the group id.
	          Fragment fragment = GroupRosterFragmentAutoBundle
	                          .builder()
	                          .mGroupId(mGroup.groupid)
	                          .build();
	          return fragment;
	        }

	        case R.string.menu_info: {
	          // The info page receives the whole group object.
	          GroupInfoFragment fragment = GroupInfoFragmentAutoBundle.builder(mGroup).build();
	          return fragment;
	        }

	        // Any title without a case of its own falls back to an empty page.
	        default:
	          return new EmptyFragment();

	      }
	    }

	    @Override
	    public int getCount() {
	      return PAGES.size();
	    }

	    @Override
	    public CharSequence getPageTitle(int position) {
	      return getActivity().getString(PAGES.get(position));
	    }
	  }
	}

/*
 * Lists the current user's groups of one type, given by the "type" argument, with pull-to-refresh.
 * Every response goes through setData, which rebuilds the list adapter. A "Browse all" row opens a
 * search screen with the same arguments. While resumed, the fragment listens for group selections
 * on EventBus and opens the details screen for groups of its own type, claiming each such event so
 * it is handled only once.
 */
package com.ixletix.android.campus.navigation.fragment.group;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ixletix.android.campus.CampusConfig;
import com.ixletix.android.campus.R;
import com.ixletix.android.campus.adapters.group.GroupListAdapter;
import com.ixletix.android.campus.model.event.GroupSelectedEvent;
import com.ixletix.android.campus.navigation.fragment.course.CoursesFragment;
import com.ixletix.android.campus.network.FragmentHandledDataRequestCallback;
import com.ixletix.android.campus.network.dto.BaseResponse;
import com.ixletix.android.campus.network.dto.GroupDTO;
import com.ixletix.android.campus.ui.base.fragment.BaseFragment;
import com.ixletix.android.campus.util.ViewUtils;
import com.ixletix.android.campus.view.CustomLinearLayoutManager;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GroupFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

  private static final String TAG = GroupFragment.class.getSimpleName();
  /**
   * Argument key for the group type. The value is sent to the server query and compared with
   * grouptype on selection events.
   */
  public static final String BUNDLE_KEY_TYPE = "type";

  @BindView(R.id.recycler_view)
  protected RecyclerView mRecyclerView;

  @BindView(R.id.swipe_refresh_layout)
  protected SwipeRefreshLayout mSwipeRefreshLayout;

  @BindView(R.id.browse_all_container)
  protected View mBrowseAllContainerView;

  @BindView(R.id.browse_all_icon)
  protected ImageView mBrowseAllIconView;

  @BindView(R.id.browse_all_text)
  protected TextView mBrowseAllTextView;

  private String mType;

  @OnClick(R.id.browse_all_container)
  protected void onBrowseAllClicked() {

    // The search screen gets the same arguments, so it sees the same type.
    Fragment fragment = new GroupSearchFragment();
    fragment.setArguments(getArguments());
    ViewUtils
      .applyEnterExitAnimation(getActivity().getSupportFragmentManager().beginTransaction())
      .replace(R.id.content_frame, fragment, CoursesFragment.TAG)
      .addToBackStack(CoursesFragment.TAG)
      .commit();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // mType stays null when there are no arguments. In that case Browse All is hidden and every
    // selection event is ignored.
    if (getArguments() != null) {
      mType = getArguments().getString(BUNDLE_KEY_TYPE);
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    if (!EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().register(this);
    }
  }

  @Override
  public void onPause() {
    EventBus.getDefault().unregister(this);
    super.onPause();
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_group, container, false);
  }

  @Override
  public void onViewCreated(final View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    ButterKnife.bind(this, view);

    // Hidden when the type is missing or "academic". Otherwise the label is built from the format
    // string.
    if (TextUtils.isEmpty(mType) || mType.equals("academic")) {
      mBrowseAllContainerView.setVisibility(View.GONE);
    } else {
      mBrowseAllTextView.setText(String.format(
        getString(R.string.group_screen_browse_all_groups),
        getString(mType.equals("academic") ? R.string.group_screen_page_working : R.string.group_screen_page_social)
      ));
    }

    mRecyclerView.setLayoutManager(new CustomLinearLayoutManager(getActivity(), GroupFragment.TAG));

    // Tints the icon drawable with the link colour. SRC_ATOP keeps the icon's own transparency.
    mBrowseAllIconView.getDrawable().setColorFilter(ContextCompat.getColor(getActivity(), R.color.link_color), PorterDuff.Mode.SRC_ATOP);

    mSwipeRefreshLayout.setOnRefreshListener(this);

    loadData(savedInstanceState);
  }

  @Override
  protected String getTitle() {
    return null;
  }

  @Override
  public void loadData(Bundle savedInstanceState) {
    // Turns loading on, then fetches the user's groups of mType. Success and failure both end in
    // setData, so loading is always cleared. A failure shows an empty list.
    setLoading(true);
    CampusConfig.getInstance(getActivity()).getMyGroups(mType, new FragmentHandledDataRequestCallback<BaseResponse<GroupDTO>>(this, this
                                                     ) {

                                          @Override
                                          public void onHandledResult(BaseResponse<GroupDTO> result) {

                                            setData(result);
                                          }

                                          @Override
                                          public void onHandledException(Exception ex) {

                                            setData(null);
                                          }
                                        }

                          );

  }

  private void setData(BaseResponse<GroupDTO> result) {

    // The response may arrive after the fragment is detached, when there is no view to update.
    if (!isAdded()) {
      return;
    }

    List<GroupDTO> items = new ArrayList<>();
    setLoading(false);

    // A null body, an empty body or a null first entry are all treated as no groups.
    if (result != null && result.body != null && result.body.length > 0 && result.body[0] != null) {

      // Groups returned here are the user's own, so mark them as joined
      for (GroupDTO g : result.body) {
        // These are the user's own groups, so each is marked as joined before the details screen
        // reads the flag.
        g.is_member = 1;
      }

      items = Arrays.asList(result.body);
    }

    mRecyclerView.setAdapter(new GroupListAdapter(items, getContext()));
  }

  /**
   * Only events whose grouptype equals this fragment's type are handled. Events for other types
   * are left for other subscribers.
   */
  public void onEvent(GroupSelectedEvent event) {
    if (event == null || event.groupDTO == null || !isAdded()) {
      return;
    }
    if (mType == null || !mType.equals(event.groupDTO.grouptype))
      return;

    // Stops this event from reaching subscribers after this one, so a single details screen opens
    // for the selection.
    EventBus.getDefault().cancelEventDelivery(event);

    GroupDetailsFragment fragment = GroupDetailsFragmentAutoBundle.builder(event.groupDTO).build();
    ViewUtils
              .applyEnterExitAnimation(getActivity().getSupportFragmentManager().beginTransaction())
              .replace(R.id.content_frame, fragment, GroupDetailsFragment.TAG)
              .addToBackStack(GroupDetailsFragment.TAG)
              .commit();

  }

  @Override
  public void onRefresh() {
    loadData(null);
  }

  @Override
  public void setLoading(boolean loading) {
    // The swipe spinner is stopped on every call, even setLoading(true) from a pull-to-refresh.
    // The loading display is left to the base class.
    mSwipeRefreshLayout.setRefreshing(false);
    super.setLoading(loading);
  }
}

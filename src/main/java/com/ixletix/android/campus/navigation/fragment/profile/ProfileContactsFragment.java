/*
 * Shows one user's contacts as a swipe-to-refresh list that grows page by page as it is scrolled.
 * loadData(true) resets the offset and shows the base loading view. Scrolling near the end calls
 * loadMore, which advances mOffset by PAGE_SIZE and asks for the next page without clearing. Each
 * reply goes through setData, which replaces or extends mContacts, decides mCanLoadMore and
 * redraws the adapter that reads the same list. A UserSelectedEvent received while the fragment is
 * resumed opens that user's profile.
 */
package com.ixletix.android.campus.navigation.fragment.profile;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixletix.android.campus.CampusConfig;
import com.ixletix.android.campus.R;
import com.ixletix.android.campus.model.event.UserSelectedEvent;
import com.ixletix.android.campus.navigation.RoutingManager;
import com.ixletix.android.campus.network.FragmentHandledDataRequestCallback;
import com.ixletix.android.campus.network.dto.BaseResponse;
import com.ixletix.android.campus.network.dto.MemberDTO;
import com.ixletix.android.campus.network.dto.profile.ProfileContactsWrapper;
import com.ixletix.android.campus.ui.base.fragment.BaseFragment;
import com.ixletix.android.campus.util.EndlessRecyclerOnScrollListener;
import com.ixletix.android.campus.view.CustomLinearLayoutManager;
import com.ixletix.android.campus.view.group.GroupMemberViewHolder;
import com.zalnevex.autobundle.AutoBundleField;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Contacts tab of a profile, in pages of 20. A tapped contact opens that contact's profile.
 */
public class ProfileContactsFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    private static final String TAG = ProfileContactsFragment.class.getSimpleName();
    private static final int PAGE_SIZE = 20;

    /**
     * The user whose contacts are listed.
     */
    @AutoBundleField
    public int mUserId;

    @BindView(R.id.recycler_view)
    protected RecyclerView mRecyclerView;

    @BindView(R.id.swipe_refresh_layout)
    protected SwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * Only setData changes this list, and it always calls notifyDataSetChanged afterwards;
     * ContactsAdapter reads it directly for counts and rows.
     */
    private final List<MemberDTO> mContacts = new ArrayList<>();
    /**
     * Start index of the next page to request.
     */
    private int mOffset;
    /**
     * True only while the last page came back full.
     */
    private boolean mCanLoadMore;
    /**
     * Set for each request in flight and cleared on its reply or error, so loadMore cannot start a
     * second page request before the first one ends.
     */
    private boolean mIsLoading;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before onViewCreated calls loadData, because the request uses mUserId; bind
        // throws when arguments exist without that key.
        ProfileContactsFragmentAutoBundle.bind(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_recycler_screen_swipe_refresh, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);

        mRecyclerView.setLayoutManager(new CustomLinearLayoutManager(getActivity(), TAG));
        mRecyclerView.setAdapter(new ContactsAdapter());
        // The listener's page number is ignored, because loadMore works out the next page from
        // mOffset instead.
        mRecyclerView.addOnScrollListener(
                new EndlessRecyclerOnScrollListener((LinearLayoutManager) mRecyclerView.getLayoutManager()) {
                    @Override
                    public void onLoadMore(int currentPage) {
                        loadMore();
                    }
                });
        mSwipeRefreshLayout.setOnRefreshListener(this);

        // savedInstanceState is not used: each view creation, including a return from the back
        // stack, starts again at offset 0.
        loadData(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // EventBus throws when the same subscriber registers twice, hence the check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onPause() {
        // Because it unregisters in onPause, the fragment does not receive UserSelectedEvents
        // posted while it is paused.
        EventBus.getDefault().unregister(this);
        super.onPause();
    }

    @Override
    protected String getTitle() {
        return null;
    }

    @Override
    public String getEmptyResultText() {
        // getString needs an attached fragment; when detached this returns null, and setEmptyView
        // is then given null.
        return isAdded() ? getString(R.string.profile_contacts_empty) : null;
    }

    @Override
    public void loadData(Bundle savedInstanceState) {
        loadData(true);
    }

    /**
     * With clear true it loads the first page; with clear false it loads the page at the current
     * mOffset. For example, after two loadMore calls mOffset is 40, and the request asks for the
     * 20 contacts starting at index 40.
     */
    private void loadData(boolean clear) {
        if (clear) {
            mOffset = 0;
            // Only full reloads show the loading view; pages added by scrolling show none.
            setLoading(true);
        }
        mIsLoading = true;

        CampusConfig.getInstance(getActivity()).getProfileContacts(mUserId, mOffset, PAGE_SIZE,
                new FragmentHandledDataRequestCallback<BaseResponse<ProfileContactsWrapper>>(this, this) {
                    @Override
                    public void onHandledResult(BaseResponse<ProfileContactsWrapper> result) {
                        mIsLoading = false;
                        // Only body[0] is read. The clear flag captured when the request was made
                        // decides whether this page replaces the list or extends it.
                        setData(clear, result.body[0]);
                    }

                    @Override
                    public void onHandledException(Exception e) {
                        mIsLoading = false;
                        // After an error, scrolling loads no more pages until a reload's reply
                        // sets mCanLoadMore again in setData.
                        mCanLoadMore = false;
                    }
                });
    }

    private void loadMore() {
        if (!mCanLoadMore || mIsLoading) {
            return;
        }
        // The offset moves before the request. For example, after the first page covers 0 to 19,
        // mOffset becomes 20.
        mOffset += PAGE_SIZE;
        loadData(false);
    }

    private void setData(boolean clear, ProfileContactsWrapper page) {
        if (clear) {
            mContacts.clear();
        }
        // A null contacts array counts as an empty page. For example, with total 45 the pages hold
        // 20, 20 and 5. After the second page, size 40 < 45 keeps paging on. The third page has 5
        // entries, which is not PAGE_SIZE, so paging stops.
        int count = page.contacts == null ? 0 : page.contacts.length;
        if (count > 0) {
            Collections.addAll(mContacts, page.contacts);
        }
        // A page shorter than PAGE_SIZE, or a total already reached, ends the paging.
        mCanLoadMore = count == PAGE_SIZE && mContacts.size() < page.total;
        mRecyclerView.getAdapter().notifyDataSetChanged();
        // The empty text appears only when no contact is loaded; null hides it.
        setEmptyView(mContacts.isEmpty() ? getEmptyResultText() : null);
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh starts again at the first page and replaces the list.
        loadData(true);
    }

    @Override
    public void setLoading(boolean isLoading) {
        // Only the base loading view shows progress; the swipe spinner is stopped at once.
        mSwipeRefreshLayout.setRefreshing(false);
        super.setLoading(isLoading);
    }

    public void onEvent(UserSelectedEvent event) {
        if (!isAdded()) return;
        // The isAdded check keeps getActivity from being used after the fragment is detached.
        RoutingManager.openProfile(getActivity(), event.userId);
    }

    private class ContactsAdapter extends RecyclerView.Adapter<GroupMemberViewHolder> {

        @Override
        public GroupMemberViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new GroupMemberViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_group_member_list, parent, false));
        }

        @Override
        public void onBindViewHolder(GroupMemberViewHolder holder, int position) {
            // The position indexes straight into mContacts, whose size getItemCount reports.
            MemberDTO contact = mContacts.get(position);
            holder.fullname.setText(contact.fullname);
            // A Kaltura thumbnail is loaded by entry id, any other thumbnail by its URL.
            if (contact.picture_thumbnail_url == null || contact.picture_thumbnail_url.contains("kaltura")) {
                holder.avatar.getImageThumbByEntryIdWithPosterName(contact.picture, 64, 64, contact.firstname);
            } else {
                holder.avatar.getImageThumbByEntryIdWithPosterName(contact.picture_thumbnail_url, 64, 64, contact.firstname);
            }
            // Stores the contact on the row's root view so that code handling the row can read it
            // back.
            holder.mRoot.setTag(contact);
        }

        @Override
        public int getItemCount() {
            return mContacts.size();
        }
    }
}

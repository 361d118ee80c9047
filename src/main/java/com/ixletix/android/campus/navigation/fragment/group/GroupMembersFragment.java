/*
 * Reads mViewType from its arguments in onCreate and chooses the layout manager in onViewCreated.
 * It then builds an adapter over the member list held by its parent fragment. loadData casts
 * getParentFragment() to GroupRosterFragment, so this fragment only works as a child of that
 * class. Both the layout manager and the adapter's item layout test the same mViewType, which
 * keeps rows and arrangement consistent.
 */
package com.ixletix.android.campus.navigation.fragment.group;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixletix.android.campus.R;
import com.ixletix.android.campus.network.dto.MemberDTO;
import com.ixletix.android.campus.ui.base.fragment.BaseFragment;
import com.ixletix.android.campus.view.CustomLinearLayoutManager;
import com.ixletix.android.campus.view.group.GroupMemberViewHolder;
import com.zalnevex.autobundle.AutoBundleField;

import java.util.List;

/**
 * One page of {@link GroupRosterFragment}: the parent's members as a list (view type 0) or a grid
 * (view type 1). A tapped member is posted by {@link GroupMemberViewHolder}, and the parent opens
 * the profile.
 */
public class GroupMembersFragment extends BaseFragment {

    /**
     * Passed to CustomLinearLayoutManager as its tag.
     */
    public static final String TAG = GroupMembersFragment.class.getSimpleName();

    /**
     * 0 selects the list layout. Any other value, not only 1, selects the grid, both for the
     * layout manager and for the item layout.
     */
    @AutoBundleField
    public int mViewType;

    @BindView(R.id.recycler_view)
    protected RecyclerView mRecyclerView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments without "mViewType" throw here. With no arguments at all, mViewType stays 0
        // and the list layout is used.
        GroupMembersFragmentAutoBundle.bind(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_recycler_screen, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);

        // Example: with mViewType 1, seven members fill a 3-column grid as rows of 3, 3 and 1.
        mRecyclerView.setLayoutManager(mViewType == 0
                ? new CustomLinearLayoutManager(getActivity(), TAG) : new GridLayoutManager(getActivity(), 3));
        // Runs after the layout manager is set, so the adapter attaches to the chosen arrangement.
        loadData(savedInstanceState);
    }

    @Override
    protected String getTitle() {
        return null;
    }

    /**
     * The parent creates its pages only after its members have arrived.
     */
    @Override
    public void loadData(Bundle savedInstanceState) {
        // Unchecked cast: any other parent throws ClassCastException, and a missing parent throws
        // NullPointerException.
        List<MemberDTO> members = ((GroupRosterFragment) getParentFragment()).getMemberList();
        // Each call builds a new adapter over the list the parent holds at that moment.
        mRecyclerView.setAdapter(new MembersAdapter(members));
    }

    /**
     * Inner (non-static) class so onCreateViewHolder can read the fragment's mViewType.
     */
    private class MembersAdapter extends RecyclerView.Adapter<GroupMemberViewHolder> {

        /**
         * Holds the reference passed in by loadData. Item count and positions come straight from
         * it.
         */
        private final List<MemberDTO> mMembers;

        MembersAdapter(List<MemberDTO> members) {
            mMembers = members;
        }

        @Override
        public GroupMemberViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The viewType argument is ignored. The fragment's mViewType picks the row layout,
            // matching the layout manager's choice.
            return new GroupMemberViewHolder(LayoutInflater.from(parent.getContext()).inflate(
                    mViewType == 0 ? R.layout.item_group_member_list : R.layout.item_group_member_grid, parent, false));
        }

        @Override
        public void onBindViewHolder(GroupMemberViewHolder holder, int position) {
            MemberDTO member = mMembers.get(position);
            holder.fullname.setText(member.fullname);
            // A Kaltura thumbnail is loaded by entry id, any other thumbnail by its URL.
            if (member.picture_thumbnail_url == null || member.picture_thumbnail_url.contains("kaltura")) {
                // A null URL also lands here, so member.picture is used whenever no thumbnail URL
                // exists.
                holder.avatar.getImageThumbByEntryIdWithPosterName(member.picture, 64, 64, member.firstname);
            } else {
                holder.avatar.getImageThumbByEntryIdWithPosterName(member.picture_thumbnail_url, 64, 64, member.firstname);
            }
            // Rebinding a recycled row replaces the tag, so the root always carries the member
            // shown at its current position.
            holder.mRoot.setTag(member);
        }

        @Override
        public int getItemCount() {
            // A null list from the parent would throw here.
            return mMembers.size();
        }
    }
}

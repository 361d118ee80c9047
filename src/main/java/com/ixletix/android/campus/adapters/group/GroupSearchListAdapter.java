package com.ixletix.android.campus.adapters.group;

import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixletix.android.campus.R;
import com.ixletix.android.campus.adapters.BaseRecyclerAdapter;
import com.ixletix.android.campus.network.dto.GroupDTO;
import com.ixletix.android.campus.view.group.GroupSearchViewHolder;

import java.util.List;

/**
 * Group search results: the group's name, with a check mark on groups the user belongs to. A tap
 * on a row is handled by GroupSearchViewHolder through the GroupDTO in the title's tag.
 */
public class GroupSearchListAdapter extends BaseRecyclerAdapter<GroupSearchViewHolder> {

    private List<GroupDTO> mGroups;

    public GroupSearchListAdapter(List<GroupDTO> groups) {
        mGroups = groups;
    }

    public void setData(List<GroupDTO> groups) {
        mGroups = groups;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public GroupSearchViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.group_search_list_item, parent, false);
        return new GroupSearchViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull GroupSearchViewHolder holder, int position) {
        GroupDTO group = mGroups.get(position);
        holder.titleView.setText(group.name);
        holder.titleView.setTag(group);
        // The search result carries no description or member count.
        holder.subtitleView.setVisibility(View.GONE);
        holder.membersCountView.setVisibility(View.GONE);
        holder.membersIconView.setVisibility(View.GONE);
        holder.checkMarkView.setVisibility(group.isMember() ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getItemCount() {
        return mGroups.size();
    }
}

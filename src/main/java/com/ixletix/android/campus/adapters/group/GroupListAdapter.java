/*
 * Shows a list of groups, each row with a 64x64 thumbnail and the group name, or a single "no
 * groups" card when the list is null or empty. getItemCount decides how many rows exist, and
 * getItemViewType chooses the row type from that count alone. onBindViewHolder fills group rows
 * from the list, or the card text from resources. When the list holds one group it reports two
 * rows, and the second row is bound as an invisible placeholder.
 */
package com.ixletix.android.campus.adapters.group;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixletix.android.campus.R;
import com.ixletix.android.campus.adapters.BaseRecyclerAdapter;
import com.ixletix.android.campus.network.dto.GroupDTO;
import com.ixletix.android.campus.view.EmptyViewHolder;
import com.ixletix.android.campus.view.group.GroupViewHolder;

import java.util.List;

public class GroupListAdapter extends BaseRecyclerAdapter<RecyclerView.ViewHolder> {

    /**
     * Row type ids: every row is a group row unless the count is 1, which only happens for a null
     * or empty list.
     */
    private static final int VIEW_OBJECT = 0;
    private static final int VIEW_EMPTY = 1;
    private Context mContext;
    private List<GroupDTO> mGroups;

    public GroupListAdapter(List<GroupDTO> groups, Context context) {
        mGroups = groups;
        mContext = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_OBJECT) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.group_list_item, parent, false);
            GroupViewHolder groupViewHolder = new GroupViewHolder(v);
            return groupViewHolder;
        } else {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.view_no_data_card, parent, false);
            return new EmptyViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof GroupViewHolder) {
            // Positions past the list only occur when a single group is padded to two rows; that
            // spare row is hidden and its title tag cleared.
            if (mGroups.size() <= position) {
                holder.itemView.setVisibility(View.INVISIBLE);
                ((GroupViewHolder) holder).title.setTag(null);
                return;
            }
            holder.itemView.setVisibility(View.VISIBLE);
            GroupViewHolder groupViewHolder = (GroupViewHolder) holder;
            GroupDTO item = mGroups.get(position);
            // The thumbnail is requested at 64x64 by the group's picture id, with the generic
            // group icon set as the fallback image.
            groupViewHolder.icon.getImageThumbByEntryId(item.picture, 64, 64);
            groupViewHolder.icon.setErrorImageResId(R.drawable.icon_group);
            groupViewHolder.title.setText(item.name);
            // The title carries the GroupDTO as its tag, so a tag is present only on rows backed
            // by a real group.
            groupViewHolder.title.setTag(item);
        } else if(holder instanceof EmptyViewHolder) {
            ((EmptyViewHolder) holder).textView.setText(mContext.getText(R.string.no_data_groups));
        }
    }

    @Override
    public int getItemCount() {
        // Counts: null or empty gives 1 (the card), one group gives 2 (the group plus the hidden
        // spare), and n groups give n.
        if(mGroups == null){
            return 1;
        } else if(mGroups.isEmpty()) {
            return 1;
        } else if(mGroups.size() == 1) {
            return 2;
        } else {
            return mGroups.size();
        }
    }

    @Override
    public int getItemViewType(int position) {
        if(getItemCount() > 1) { // A single item is counted as 2, so only an empty list shows the empty view
            return VIEW_OBJECT;
        }
        return VIEW_EMPTY;
    }
}

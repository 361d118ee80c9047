/*
 * Adapts a list of meeting invitees into a two-level expandable RecyclerView list, where each
 * invitee is a group row and its members array supplies that group's child rows. Counts, stable
 * ids and bound items are all read straight from the stored list and its members arrays. Group
 * rows show a name, a section or group icon and a member count. Child rows show a name, an
 * optional instructor label and an avatar. addAll swaps the stored list reference and refreshes
 * the whole view.
 */
package com.ixletix.android.campus.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractExpandableItemAdapter;
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractExpandableItemViewHolder;
import com.ixletix.android.campus.R;
import com.ixletix.android.campus.network.dto.meeting.MeetingInviteesDTO;
import com.ixletix.android.campus.network.dto.meeting.MeetingMembersDTO;
import com.ixletix.android.campus.util.KalturaImage;
import com.ixletix.android.campus.util.ViewUtils;
import com.ixletix.android.campus.view.CustomTextView;
import com.ixletix.android.campus.view.courses.CourseRosterViewHolder;

import java.util.List;

public class MeetingMembersAdapter extends
        AbstractExpandableItemAdapter<MeetingMembersAdapter.MeetingTypeViewHolder, CourseRosterViewHolder> {

    /**
     * Backing list read by every count, id and bind call. It must not be null, since getGroupCount
     * calls size() on it.
     */
    private List<MeetingInviteesDTO> mList;
    /**
     * Used only to resolve the top padding given to the first child row of each group.
     */
    private Context mContext;

    /**
     * Group row holder; ButterKnife binds all five views in the constructor, so the group layout
     * must contain every one of these ids.
     */
    public class MeetingTypeViewHolder extends AbstractExpandableItemViewHolder {

        @BindView(R.id.title)
        public View title;

        @BindView(R.id.avatar)
        public View avatar;

        @BindView(R.id.fullname)
        public View fullname;

        @BindView(R.id.invites_count)
        public CustomTextView invitesCountText;

        @BindView(R.id.invites_count_layout)
        public View invitesCountLayout;

        public MeetingTypeViewHolder(View convertView) {
            super(convertView);
            ButterKnife.bind(this, convertView);
        }
    }

    public MeetingMembersAdapter(Context context, List<MeetingInviteesDTO> items) {

        mList = items;
        mContext = context;

        // ExpandableItemAdapter requires stable ID, and also
        // have to implement the getGroupId()/getChildId() methods appropriately.
        notifyDataSetChanged();
        // Group ids come from each invitee's invitee_id and child ids from each member's
        // invitee_id. This is set in the constructor, before any observer is registered, because
        // RecyclerView rejects the change once observers exist.
        setHasStableIds(true);
    }

    /**
     * Replaces rather than appends: the given list itself becomes the backing list.
     */
    public void addAll(List<MeetingInviteesDTO> items) {
        mList = items;
        notifyDataSetChanged();
    }

    /**
     * True only when the members array is non-null and has at least one entry; counts, child ids
     * and getChild all rely on this guard.
     */
    public boolean hasChilds(int position) {
        return mList.get(position).members != null && mList.get(position).members.length > 0;
    }

    @Override
    public int getGroupCount() {
        return mList.size();
    }

    @Override
    public int getChildCount(int groupPosition) {
        int result = 0;
        if (hasChilds(groupPosition)) {
            result = mList.get(groupPosition).members.length;
        }
        return result;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return mList.get(groupPosition).invitee_id;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Stays -1 when the group has no members, although getChildCount reports zero children for
        // such a group.
        long result = -1;
        if (hasChilds(groupPosition)) {
            result = mList.get(groupPosition).members[childPosition].invitee_id;
        }
        return result;

    }

    @Override
    public int getGroupItemViewType(int groupPosition) {
        return 0;
    }

    @Override
    public int getChildItemViewType(int groupPosition, int childPosition) {
        return 0;
    }

    /**
     * Returns null for a group without members; an out-of-range childPosition still throws.
     */
    public MeetingMembersDTO getChild(int groupPosition, int childPosition) {
        MeetingMembersDTO membersDTO = null;
        if (hasChilds(groupPosition)) {
            membersDTO = mList.get(groupPosition).members[childPosition];
        }
        return membersDTO;
    }

    public MeetingInviteesDTO getGroup(int groupPosition) {
        return mList.get(groupPosition);
    }

    @Override
    public MeetingTypeViewHolder onCreateGroupViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.invitees_group_list_item, parent, false);
        return new MeetingTypeViewHolder(v);
    }

    @Override
    public CourseRosterViewHolder onCreateChildViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.invitees_child_list_item, parent, false);
        return new CourseRosterViewHolder(v);
    }

    @Override
    public void onBindGroupViewHolder(MeetingTypeViewHolder holder, int groupPosition, int viewType) {

        final MeetingInviteesDTO item = getGroup(groupPosition);

        // Name
        if (item.name != null) {
            ((TextView) holder.fullname).setText(item.name);
            // Holders are recycled, so visibility is set explicitly in both branches rather than
            // left from a previous bind.
            holder.fullname.setVisibility(View.VISIBLE);
        } else {
            // If no name was found hide the views
            holder.fullname.setVisibility(View.GONE);
        }

        // Type
        holder.title.setVisibility(View.GONE);

        // Avatar
        switch (item.invitee_type) {
            // A String switch on a null invitee_type throws, so every invitee here needs a type.
            case "section":
                ((KalturaImage)holder.avatar).setDefaultImageResId(R.drawable.icon_course_section);
                holder.avatar.setVisibility(View.VISIBLE);
                break;
            case "group":
                ((KalturaImage)holder.avatar).setDefaultImageResId(R.drawable.icon_group);
                holder.avatar.setVisibility(View.VISIBLE);
                break;
            // Any other type hides the avatar entirely.
            default:
                holder.avatar.setVisibility(View.GONE);
                break;
        }

        // Invites Count
        if (hasChilds(groupPosition)) {
            holder.invitesCountLayout.setVisibility(View.VISIBLE);
            // The count is the length of the members array, e.g. three members shows "3".
            holder.invitesCountText.setText(getChildCount(groupPosition)+"");
        } else {
            holder.invitesCountLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBindChildViewHolder(CourseRosterViewHolder holder, int groupPosition,
                                      final int childPosition, int viewType) {

        MeetingMembersDTO item = getChild(groupPosition,childPosition);

        // The first child gets a top margin from schedule_expanded_padding to separate it from its
        // group header. Other children are reset to zero because a recycled holder may still carry
        // that margin.
        if (childPosition == 0) {
            int sctionPadding = (int)mContext.getResources().getDimension(R.dimen.schedule_expanded_padding); // padding
            ViewUtils.setMargins(holder.itemView, 0, sctionPadding, 0, 0);
        } else {
            ViewUtils.setMargins(holder.itemView, 0, 0, 0, 0);
        }

        ((TextView) holder.fullname).setText(item.name);
        // TODO make this comparison case insensitive
        if (item.invitee_type.equals("user")) {
            holder.title.setVisibility(View.GONE);
        } else {
            ((TextView) holder.title).setText(R.string.instructor);
            // Any type other than exactly "user" shows the instructor label, with the same
            // visibility reset as the name.
            holder.title.setVisibility(View.VISIBLE);
        }

        // Get Avatar
        if (item.picture_thumbnail_url == null || item.picture_thumbnail_url.contains("kaltura")) {
            ((KalturaImage)holder.avatar).getImageThumbByEntryIdWithPosterName(item.picture_entry_id, 64, 64, item.name);
        } else {
            ((KalturaImage)holder.avatar).getImageThumbByEntryIdWithPosterName(item.picture_thumbnail_url, 50, 50, item.name);
        }

        // Stores the member DTO on the container so code holding only the view can read it back.
        holder.container.setTag(item);
    }

    @Override
    public boolean onCheckCanExpandOrCollapseGroup(MeetingTypeViewHolder holder, int groupPosition, int x, int y, boolean expand) {
        // Every group may expand or collapse, regardless of where in the row it was touched.
        return true;
    }

}

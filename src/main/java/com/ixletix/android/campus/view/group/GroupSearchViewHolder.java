/*
 * Holds one row of a group search list with title, subtitle, member count, member icon and check
 * mark views. A tap on the row posts a GroupSelectedEvent on the default EventBus carrying the
 * GroupDTO stored as the title view's tag.
 */
package com.ixletix.android.campus.view.group;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixletix.android.campus.R;
import com.ixletix.android.campus.model.event.GroupSelectedEvent;
import com.ixletix.android.campus.network.dto.GroupDTO;

import de.greenrobot.event.EventBus;

public class GroupSearchViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    @BindView(R.id.title)
    public TextView titleView;

    @BindView(R.id.subtitle)
    public TextView subtitleView;

    @BindView(R.id.members)
    public TextView membersCountView;

    @BindView(R.id.members_icon)
    public ImageView membersIconView;

    @BindView(R.id.check_mark)
    public View checkMarkView;

    public GroupSearchViewHolder(View itemView) {
        super(itemView);

        ButterKnife.bind(this, itemView);
        itemView.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        // The GroupDTO is read from the title view's tag, not from the item view's tag, so the
        // binding code must tag titleView. Rows without a GroupDTO there ignore taps.
        if(titleView.getTag() != null && titleView.getTag() instanceof GroupDTO) {
            GroupDTO groupDTO = (GroupDTO)titleView.getTag();
            EventBus.getDefault().post(new GroupSelectedEvent(groupDTO));
        }
    }

}

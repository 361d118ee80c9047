/*
 * Holds one group-member row with avatar and name views, and posts a UserSelectedEvent carrying
 * the member's userid on the default EventBus when the row is tapped.
 */
package com.ixletix.android.campus.view.group;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixletix.android.campus.R;
import com.ixletix.android.campus.model.event.UserSelectedEvent;
import com.ixletix.android.campus.network.dto.MemberDTO;
import com.ixletix.android.campus.util.KalturaImage;

import de.greenrobot.event.EventBus;

public class GroupMemberViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    @BindView(R.id.avatar)
    public KalturaImage avatar;
    @BindView(R.id.fullname)
    public TextView fullname;
    /**
     * Root item view, kept so onClick can read the MemberDTO stored as its tag.
     */
    public View mRoot;

    public GroupMemberViewHolder(View view) {
        super(view);
        ButterKnife.bind(this, view);
        mRoot = view;
        mRoot.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // A tap does nothing unless the row's tag holds a MemberDTO; the instanceof test also
        // rejects a null tag.
        if(mRoot.getTag() != null && mRoot.getTag() instanceof MemberDTO) {
            EventBus.getDefault().post(new UserSelectedEvent(((MemberDTO)mRoot.getTag()).userid));
        }
    }
}

/*
 * Shows a GroupDTO taken from the fragment's arguments. onCreate reads the group through
 * GroupInfoFragmentAutoBundle.bind. onViewCreated binds the views and fills them from the group,
 * and both click handlers lead to openOwnerProfile. Every use of mGroup dereferences it directly,
 * so the fragment must be built with arguments holding a non-null group.
 */
package com.ixletix.android.campus.navigation.fragment.group;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ixletix.android.campus.R;
import com.ixletix.android.campus.navigation.RoutingManager;
import com.ixletix.android.campus.network.dto.GroupDTO;
import com.ixletix.android.campus.ui.base.fragment.BaseFragment;
import com.ixletix.android.campus.util.KalturaImage;
import com.ixletix.android.campus.util.Utils;
import com.zalnevex.autobundle.AutoBundleField;

/**
 * Info tab of a group: its owner, its purpose and who should join. The owner's name and picture
 * open the owner's profile.
 */
public class GroupInfoFragment extends BaseFragment {

    @BindView(R.id.owner_name)
    protected TextView mOwnerNameView;

    @BindView(R.id.owner_picture)
    protected KalturaImage mOwnerPictureView;

    @BindView(R.id.group_description)
    protected TextView mGroupPurposeView;

    @BindView(R.id.group_who)
    protected TextView mGroupWhoShouldJoinView;

    /**
     * Set by GroupInfoFragmentAutoBundle.bind in onCreate. It is public because that class reads
     * and writes it.
     */
    @AutoBundleField
    public GroupDTO mGroup;

    @OnClick(R.id.owner_name)
    protected void onOwnerNameClicked() {
        openOwnerProfile();
    }

    @OnClick(R.id.owner_picture)
    protected void onOwnerPictureClicked() {
        openOwnerProfile();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before onCreateView, so mGroup is set by the time onViewCreated reads it. Arguments
        // without the "mGroup" key throw here.
        GroupInfoFragmentAutoBundle.bind(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_group_info, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must come before the setText calls, since every @BindView field stays null until this
        // binding.
        ButterKnife.bind(this, view);

        mOwnerNameView.setText(mGroup.ownername);
        // Requests a 64 by 64 thumbnail for the entry id in ownerpicture and passes ownername as
        // the last argument.
        mOwnerPictureView.getImageThumbByEntryIdWithPosterName(mGroup.ownerpicture, 64, 64, mGroup.ownername);
        // Both texts may carry HTML markup from the LMS.
        mGroupPurposeView.setText(TextUtils.isEmpty(mGroup.description) ? "" : Utils.fromHtml(mGroup.description));
        mGroupWhoShouldJoinView.setText(TextUtils.isEmpty(mGroup.whoshouldjoin) ? "" : Utils.fromHtml(mGroup.whoshouldjoin));
    }

    @Override
    protected String getTitle() {
        return null;
    }

    @Override
    public void loadData(Bundle savedInstanceState) {
        // the group arrives with the arguments
    }

    private void openOwnerProfile() {
        // An ownerid of 0 or below opens nothing, so taps on the owner's name and picture are
        // ignored for such a group.
        if (mGroup.ownerid > 0) {
            RoutingManager.openProfile(getActivity(), mGroup.ownerid);
        }
    }
}

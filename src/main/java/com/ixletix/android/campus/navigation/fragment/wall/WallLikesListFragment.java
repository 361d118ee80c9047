/*
 * Shows the users who liked a wall post, reusing the group roster screen. AutoBundle fills mList
 * in onCreate, and loadData then maps each like to a MemberDTO and sets up a pager that cannot be
 * swiped.
 */
package com.ixletix.android.campus.navigation.fragment.wall;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.ixletix.android.campus.navigation.fragment.group.GroupRosterFragment;
import com.ixletix.android.campus.network.dto.MemberDTO;
import com.ixletix.android.campus.network.dto.wall.WallLikeDTO;
import com.ixletix.android.campus.util.ParcelableConverter;
import com.zalnevex.autobundle.AutoBundleField;

import java.util.ArrayList;
import java.util.List;

public class WallLikesListFragment extends GroupRosterFragment {
    public static final String TAG = WallLikesListFragment.class.getSimpleName();

    // pass list of users
    @AutoBundleField(converter = ParcelableConverter.class)
    public List<WallLikeDTO> mList;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WallLikesListFragmentAutoBundle.bind(this);
    }

    @Override
    public void loadData(Bundle savedInstanceState) {
        // With no list, nothing is built and the pager gets no adapter.
        if (mList == null)
            return;
        // The member list is reused and cleared, so repeated loads do not duplicate entries.
        if (mMemberList == null) {
            mMemberList = new ArrayList<>();
        } else {
            mMemberList.clear();
        }
        MemberDTO member;
        for (WallLikeDTO like : mList) {
            member = new MemberDTO();
            member.userid = like.userId;
            member.fullname = like.fullName;
            // firstname also receives the full name.
            member.firstname = like.fullName;
            member.picture = like.picture;
            member.picture_thumbnail_url = like.picture_thumbnail_url;
            mMemberList.add(member);
        }
        // The pager keeps up to 2 pages on each side in memory, and its tab strip spreads titles
        // evenly.
        mViewPager.setAdapter(new GroupRosterAdapter(this));
        mViewPager.setOffscreenPageLimit(2);
        // disable swiping!
        mViewPager.setSwipeEnabled(false);
        mPagerTitle.setDistributeEvenly(true);
        mPagerTitle.setViewPager(mViewPager);
    }
}

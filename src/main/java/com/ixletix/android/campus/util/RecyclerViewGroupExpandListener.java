/*
 * Scrolls an expandable RecyclerView so that a group the user has just expanded sits near the top
 * of the list. It is built with the list and its expandable item manager. User expansions of
 * groups with children are turned into adapter positions, and the list's LinearLayoutManager is
 * asked to scroll there.
 */
package com.ixletix.android.campus.util;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.h6ah4i.android.widget.advrecyclerview.expandable.RecyclerViewExpandableItemManager;

public class RecyclerViewGroupExpandListener implements RecyclerViewExpandableItemManager.OnGroupExpandListener {
    private RecyclerView                 mRecyclerView;
    private RecyclerViewExpandableItemManager mRecyclerViewExpandableItemManager;

    public RecyclerViewGroupExpandListener(RecyclerView rv, RecyclerViewExpandableItemManager relm) {
        mRecyclerView = rv;
        mRecyclerViewExpandableItemManager = relm;
    }

    @Override
    public void onGroupExpand(int groupPosition, boolean fromUser, Object payload) {
        // Expansions made by code rather than by the user are ignored.
        if(!fromUser) return;

        // Do nothing if no children
        if (mRecyclerViewExpandableItemManager.getChildCount(groupPosition) == 0) {
            return;
        }

        // Adapter positions include the rows of expanded children, so the group index is converted
        // to its flat position before scrolling.
        long packedPosition = RecyclerViewExpandableItemManager.getPackedPositionForGroup(groupPosition);
        int flatPosition = mRecyclerViewExpandableItemManager.getFlatPosition(packedPosition);

        // The cast requires a LinearLayoutManager; the offset places the group row 10 pixels below
        // the top edge.
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
        linearLayoutManager.scrollToPositionWithOffset(flatPosition, 10);
    }
}

package com.ixletix.android.campus.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.ixletix.android.campus.util.CampusLogger;

/**
 * LinearLayoutManager that survives a layout pass run against an adapter whose data changed
 * without a matching notify call. The inconsistency is logged under the owner's tag and the pass is
 * skipped instead of crashing; the next notify lays the list out again.
 */
public class CustomLinearLayoutManager extends LinearLayoutManager {

    private final String mTag;

    public CustomLinearLayoutManager(Context context, String tag) {
        super(context);
        mTag = tag;
    }

    public CustomLinearLayoutManager(Context context, int orientation, boolean reverseLayout, String tag) {
        super(context, orientation, reverseLayout);
        mTag = tag;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            CampusLogger.logE(mTag, "Inconsistent adapter data during layout: " + e.getMessage());
        }
    }
}

package com.ixletix.android.campus.util;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Asks for the next page when a downward scroll brings the last item within a few rows of the
 * screen. It asks again on every such scroll, so the caller drops requests made while one is
 * still running or after the last page.
 */
public abstract class EndlessRecyclerOnScrollListener extends RecyclerView.OnScrollListener {

    /**
     * How many rows before the end the next page is asked for.
     */
    private static final int VISIBLE_THRESHOLD = 5;

    private final LinearLayoutManager mLayoutManager;
    private int mCurrentPage = 1;

    public EndlessRecyclerOnScrollListener(LinearLayoutManager layoutManager) {
        mLayoutManager = layoutManager;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        if (dy <= 0) {
            return;
        }
        int lastVisibleItem = mLayoutManager.findLastVisibleItemPosition();
        if (lastVisibleItem + VISIBLE_THRESHOLD >= mLayoutManager.getItemCount()) {
            mCurrentPage++;
            onLoadMore(mCurrentPage);
        }
    }

    /**
     * @param currentPage number of the page asked for, 2 for the first call
     */
    public abstract void onLoadMore(int currentPage);
}

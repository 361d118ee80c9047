package com.ixletix.android.campus.domain.misc;

/**
 * Loads the next page of a list.
 */
public interface OnLoadMoreListener {

    void onLoadMore();
}

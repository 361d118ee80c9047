package com.ixletix.android.campus.domain.misc;

/**
 * A view that shows a loading state and an empty state.
 */
public interface LoadingInterface {

    void setLoading(boolean isLoading);

    /**
     * Shows the empty view with the text; null hides it.
     */
    void setEmptyView(String text);
}

/*
 * Adapts the shared request callback to a RecyclerView view holder, holding it and an optional
 * loading indicator weakly. A response is dropped once the holder has been collected. Otherwise a
 * success goes to onHandledResult and then clears loading, while an error clears loading first and
 * then goes to onHandledException. Login errors get no special handling here.
 */
package com.ixletix.android.campus.network;

import android.support.v7.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.ixletix.android.campus.domain.misc.LoadingInterface;

import java.lang.ref.WeakReference;

public abstract class AdapterHandledDataRequestCallback<T>
        extends HandledDataRequestCallback<T> {

    protected WeakReference<RecyclerView.ViewHolder> mFragmentReference;
    protected WeakReference<LoadingInterface> mLoadingInterfaceReference;


    public AdapterHandledDataRequestCallback(RecyclerView.ViewHolder fragment,
                                             LoadingInterface loadingInterface) {
        mFragmentReference = new WeakReference<>(fragment);
        mLoadingInterfaceReference = new WeakReference<>(loadingInterface);
    }


    @Override
    public void onSuccess(T result) {
        if (!isAlive()) {
            return;
        }

        onHandledResult(result);
        // Loading is cleared only after the subclass has applied the result.
        setLoading(false);
    }

    public abstract void onHandledResult(T result);

    @Override
    public void onErrorResponse(VolleyError error) {
        if (!isAlive()) {
            return;
        }

        setLoading(false);
        onHandledException(error);
    }

    public abstract void onHandledException(Exception e);


    private void setLoading(final boolean isLoading) {
        if (!supportsLoading()) {
            return;
        }

        // Called only with false in this class, and only after supportsLoading confirmed the
        // indicator is still reachable.
        mLoadingInterfaceReference.get().setLoading(isLoading);
    }

    private boolean supportsLoading() {
        if (mLoadingInterfaceReference == null
                || mLoadingInterfaceReference.get() == null) {
            return false;
        }

        return true;
    }

    private boolean isAlive() {
        RecyclerView.ViewHolder fragment = mFragmentReference.get();
        // Only collection of the holder is checked; no attachment or binding state is examined.
        return (fragment != null);
    }
}

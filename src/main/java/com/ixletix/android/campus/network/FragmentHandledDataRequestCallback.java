/*
 * Adapts the shared request callback to a support Fragment, holding the fragment and an optional
 * loading indicator weakly. Responses are ignored unless the fragment is still reachable and
 * added. Successes go to onHandledResult and then clear loading. Errors clear loading and then
 * take one of three paths: a LoginRequiredException opens the login screen without reaching the
 * subclass; an EmptyResultException shows the fragment's own empty text when the fragment
 * implements EmptyResultInterface and supplies non-empty text; any other error goes to
 * onHandledException.
 */
package com.ixletix.android.campus.network;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.ixletix.android.campus.domain.misc.EmptyResultInterface;
import com.ixletix.android.campus.domain.misc.LoadingInterface;
import com.ixletix.android.campus.model.login.exception.LoginRequiredException;
import com.ixletix.android.campus.network.error.EmptyResultException;
import com.ixletix.android.campus.ui.login.activity.LoginActivity;

import java.lang.ref.WeakReference;

public abstract class FragmentHandledDataRequestCallback<T>
        extends HandledDataRequestCallback<T> {

    private WeakReference<Fragment> mFragmentReference;
    private WeakReference<LoadingInterface> mLoadingInterfaceReference;


    /**
     * Leaves the loading reference null, so supportsLoading returns false and this callback never
     * changes the loading state.
     */
    @Deprecated
    public FragmentHandledDataRequestCallback(Fragment fragment) {
        mFragmentReference = new WeakReference<>(fragment);
    }

    public FragmentHandledDataRequestCallback(Fragment fragment,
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
        setLoading(false);
    }

    public abstract void onHandledResult(T result);

    @Override
    public void onErrorResponse(VolleyError error) {
        if (!isAlive()) {
            return;
        }

        Fragment fragment = mFragmentReference.get();
        // Login errors are not passed to onHandledException, so the subclass never sees them.
        if (error instanceof LoginRequiredException) {
            setLoading(false);
            requestLogin(((LoginRequiredException) error).isSkipErrorMsg());
        } else if (error instanceof EmptyResultException
                && fragment instanceof EmptyResultInterface
                && !TextUtils.isEmpty(((EmptyResultInterface) fragment).getEmptyResultText())) {
            // Example: a fragment whose getEmptyResultText returns "No items" gets
            // setEmptyResult("No items"); one that returns null or "" falls through to the generic
            // branch.
            setLoading(false);
            ((EmptyResultInterface) fragment).setEmptyResult(((EmptyResultInterface) fragment).getEmptyResultText());
        } else {
            setLoading(false);
            onHandledException(error);
        }
    }

    public abstract void onHandledException(Exception e);


    private void setLoading(final boolean isLoading) {
        if (!supportsLoading()) {
            return;
        }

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
        Fragment fragment = mFragmentReference.get();
        // isAdded is false once the fragment is detached, so responses arriving after that are
        // ignored.
        return (fragment != null && fragment.isAdded());
    }

    private void requestLogin(boolean skipErrorMsg) {
        // The context is needed to build the intent; without one, the login screen is not started.
        if (mFragmentReference.get() == null
                || mFragmentReference.get().getContext() == null) {
            return;
        }

        final Intent intent = new Intent(mFragmentReference.get().getContext(), LoginActivity.class);
        // Clearing the task removes the back stack, so back from the login screen does not lead to
        // the failed screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        if (!skipErrorMsg) {
            intent.putExtra("extra_show_session_expired_msg", true);
        }
        // Started through the fragment itself, after the intent was built from its context.
        mFragmentReference.get().startActivity(intent);
    }
}

/*
 * Adapts the shared request callback to an Activity-bound screen, holding the Activity and an
 * optional loading indicator only weakly so that a pending request does not keep them in memory.
 * Each success or error is dropped once the Activity is gone or destroyed. Otherwise successes go
 * straight to onHandledResult, while errors first clear the loading indicator and then reach
 * onHandledException. A LoginRequiredException also starts the login screen on a cleared task when
 * login handling is on, which the two shorter constructors enable by default.
 */
package com.ixletix.android.campus.network;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;

import com.android.volley.VolleyError;
import com.ixletix.android.campus.domain.misc.LoadingInterface;
import com.ixletix.android.campus.model.login.exception.LoginRequiredException;
import com.ixletix.android.campus.ui.login.activity.LoginActivity;

import java.lang.ref.WeakReference;

public abstract class ActivityHandledDataRequestCallback<T>
        extends HandledDataRequestCallback<T> {

    /**
     * When false, a LoginRequiredException takes the ordinary error path and no login screen is
     * started.
     */
    private final boolean mShouldHandleLoginIssues;

    /**
     * Weak references let the Activity and loading view be collected while a request is pending,
     * so every use calls get() again because it may now return null.
     */
    private final WeakReference<Activity> mActivityReference;
    private final WeakReference<LoadingInterface> mLoadingInterfaceReference;


    public ActivityHandledDataRequestCallback(Activity activity) {
        // Passes a null loading interface, so supportsLoading is false and setLoading does
        // nothing.
        this(activity, null);
    }

    public ActivityHandledDataRequestCallback(Activity activity, LoadingInterface loadingInterface) {
        // Login handling is on by default.
        this(true, activity, loadingInterface);
    }

    public ActivityHandledDataRequestCallback(boolean shouldHandleLoginIssues, Activity activity,
                                              LoadingInterface loadingInterface) {
        mShouldHandleLoginIssues = shouldHandleLoginIssues;
        mActivityReference = new WeakReference<>(activity);
        mLoadingInterfaceReference = new WeakReference<>(loadingInterface);
    }


    @Override
    public void onSuccess(T result) {
        // Results that arrive after the Activity is gone or destroyed are discarded without
        // touching the loading indicator.
        if (!isAlive()) {
            return;
        }

        onHandledResult(result);
    }

    public abstract void onHandledResult(T result);

    @Override
    public void onErrorResponse(VolleyError error) {
        if (!isAlive()) {
            return;
        }

        // The subclass sees the error before the login screen is launched; with login handling
        // off, the else branch treats it as a normal failure.
        if (error instanceof LoginRequiredException && mShouldHandleLoginIssues) {
            setLoading(false);
            onHandledException(error);
            requestLogin(((LoginRequiredException) error).isSkipErrorMsg());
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

        if (mActivityReference != null
                && mActivityReference.get() != null) {
            // When the Activity is still reachable, the loading change is posted to its UI thread;
            // without it, the call runs on the current thread.
            mActivityReference.get().runOnUiThread(() -> mLoadingInterfaceReference.get().setLoading(isLoading));
        } else {
            mLoadingInterfaceReference.get().setLoading(isLoading);
        }
    }

    private boolean supportsLoading() {
        if (mLoadingInterfaceReference == null
                || mLoadingInterfaceReference.get() == null) {
            return false;
        }

        return true;
    }

    private boolean isAlive() {
        Activity activity = mActivityReference.get();
        // Activity.isDestroyed exists only from API 17, so older devices only check that the
        // Activity has not been collected.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return activity != null && !activity.isDestroyed();
        }

        return activity != null;
    }

    private void requestLogin(boolean skipErrorMsg) {
        if (mActivityReference.get() == null) {
            return;
        }

        final Intent intent = new Intent(mActivityReference.get(), LoginActivity.class);
        // NEW_TASK with CLEAR_TASK removes the current back stack, so pressing back on the login
        // screen does not return to this screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        if (!skipErrorMsg) {
            // The flag is added only when the exception did not ask to skip the session-expired
            // message.
            intent.putExtra("extra_show_session_expired_msg", true);
        }
        mActivityReference.get().startActivity(intent);
    }
}

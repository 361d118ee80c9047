/*
 * Process-wide event hub for offline content. getInstance lazily creates the single instance, and
 * observers register through addObserver and removeObserver. Each notify method wraps its
 * arguments in a Notification, and post delivers it to the registered observers on the main
 * thread. The observer list is copy-on-write, so an observer may add or remove observers during a
 * delivery; the loop keeps going over the list as it was when the loop began.
 */
package com.ixletix.android.campus.offlinemode.helper;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.ixletix.android.campus.model.offlinemode.OfflineModule;
import com.ixletix.android.campus.offlinemode.OfflineMode;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells the screens and the download service what happens to offline content: the download
 * state, each module's state and removed content. Observers are called on the main thread, in
 * the order they were added.
 */
public final class CallbackService
{
    /**
     * Created on the first getInstance call; because that method is synchronized, two threads
     * cannot both create it.
     */
    private static CallbackService _instance;

    private final List<Callback> mObservers = new CopyOnWriteArrayList<>();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public interface Callback
    {
        void onOfflineModeStateChanged(OfflineMode.State newState);

        void onOfflineModuleStateChanged(OfflineModule.State newState, OfflineModule module, @Nullable Exception e);

        void onOfflineContentRemoved(int courseId, int unitId);

        void onGlobalError();
    }

    public static synchronized CallbackService getInstance()
    {
        if (_instance == null)
        {
            _instance = new CallbackService();
        }
        return _instance;
    }

    private CallbackService()
    {
    }

    /**
     * A repeated add is ignored, so each observer gets every event once; the check uses equals.
     */
    public void addObserver(@NonNull Callback observer)
    {
        if (!mObservers.contains(observer))
        {
            mObservers.add(observer);
        }
    }

    /**
     * Removing an observer that is not registered does nothing.
     */
    public void removeObserver(@NonNull Callback observer)
    {
        mObservers.remove(observer);
    }

    public void notifyOfflineModeChanged(final OfflineMode.State state)
    {
        post(observer -> observer.onOfflineModeStateChanged(state));
    }

    public void notifyOfflineModuleChanged(OfflineModule.State state, OfflineModule module)
    {
        // Passes a null exception, for state changes that carry no error.
        notifyOfflineModuleChanged(state, module, null);
    }

    public void notifyOfflineModuleChanged(final OfflineModule.State state, final OfflineModule module,
                                           @Nullable final Exception e)
    {
        post(observer -> observer.onOfflineModuleStateChanged(state, module, e));
    }

    public void notifyContentRemoved(final int courseId, final int unitId)
    {
        post(observer -> observer.onOfflineContentRemoved(courseId, unitId));
    }

    /**
     * Lets each notify method describe one callback call, so that post can run it for every
     * observer.
     */
    private interface Notification
    {
        void sendTo(Callback observer);
    }

    /**
     * Calls the observers on the main thread: at once when already on it, otherwise as soon as it
     * is free.
     */
    private void post(final Notification notification)
    {
        Runnable runnable = () -> {
            for (Callback observer : mObservers)
            {
                notification.sendTo(observer);
            }
        };
        // On the main thread, events are delivered before the notify call returns; from other
        // threads they arrive later, in the order they were posted.
        if (Looper.myLooper() == Looper.getMainLooper())
        {
            runnable.run();
        }
        else
        {
            // The list is read when the runnable runs, so an observer removed before then does not
            // get the event.
            mMainHandler.post(runnable);
        }
    }
}

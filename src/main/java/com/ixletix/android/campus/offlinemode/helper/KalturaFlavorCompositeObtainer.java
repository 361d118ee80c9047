/*
 * Starts a group of KalturaFlavorObtainer instances and runs one completion Runnable after each of
 * them has reported back. addObtainer pairs each obtainer with its own callback and raises a
 * counter. obtainComposite starts every obtainer, guarded by mIsInProgress, and onObtained passes
 * each result to the matching callback and lowers the counter, running the completion when it
 * reaches zero.
 */
package com.ixletix.android.campus.offlinemode.helper;

import android.support.annotation.NonNull;

import java.util.Map;
import java.util.IdentityHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class KalturaFlavorCompositeObtainer
{

    private AtomicBoolean                             mIsInProgress;
    private Runnable                                  mCallback;
    /**
     * Number of results still expected; addObtainer raises it and each result lowers it.
     */
    private AtomicInteger                             mObtainerCount;
    private Map<KalturaFlavorObtainer, KalturaFlavorObtainer.Callback> mObtainerMap;

    public KalturaFlavorCompositeObtainer()
    {
        mIsInProgress = new AtomicBoolean(false);
        mObtainerCount = new AtomicInteger();
        // Identity keys held strongly: each added obtainer stays in the map as its own entry.
        mObtainerMap = new IdentityHashMap<>();
    }

    public void addObtainer(@NonNull KalturaFlavorObtainer obtainer, @NonNull KalturaFlavorObtainer.Callback callback)
    {
        mObtainerMap.put(obtainer, callback);
        mObtainerCount.incrementAndGet();
    }

    public void obtainComposite(Runnable callback)
    {
        if (mObtainerCount.get() <= 0)
        {
            return;
        }

        // compareAndSet lets only one call start a run at a time; a second caller returns without
        // its Runnable being stored.
        if (!mIsInProgress.compareAndSet(false, true))
        {
            return;
        }

        // Held strongly: callers hand in a lambda that nothing else references.
        mCallback = callback;
        for (final KalturaFlavorObtainer obtainer : mObtainerMap.keySet())
        {
            if (obtainer == null)
            {
                continue;
            }

            obtainer.obtain((ObtainerId, error) -> onObtained(obtainer, ObtainerId, error));
        }
    }

    private void onObtained(KalturaFlavorObtainer obtainer, String ObtainerId, Exception error)
    {
        // Map reads are synchronized on this instance, since results can come in from the
        // obtainers' own calls at any time.
        synchronized (this)
        {
            if (mObtainerMap.containsKey(obtainer))
            {
                mObtainerMap.get(obtainer).onObtained(ObtainerId, error);
            }
        }

        // Example: three obtainers set the count to 3; results lower it to 2, 1 and then 0, and
        // only the third result runs the completion and clears the in-progress flag.
        if (mObtainerCount.decrementAndGet() == 0)
        {
            Runnable completion = mCallback;
            if (completion != null)
            {
                completion.run();
            }
            mIsInProgress.set(false);
        }
    }
}

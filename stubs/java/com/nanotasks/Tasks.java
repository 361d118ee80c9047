// Stand-in for com.nanotasks:nanotasks (not served by any registry): runs work on a background
// thread and delivers its result, or the exception it threw, on the main thread.
package com.nanotasks;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class Tasks {

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    private Tasks() {
    }

    public static <T> void executeInBackground(final Context context, final BackgroundWork<T> work,
                                               final Completion<T> completion) {
        EXECUTOR.execute(() -> {
            try {
                final T result = work.doInBackground();
                MAIN_HANDLER.post(() -> completion.onSuccess(context, result));
            } catch (final Exception e) {
                MAIN_HANDLER.post(() -> completion.onError(context, e));
            }
        });
    }
}

// Stand-in for com.nanotasks:nanotasks (not served by any registry): receives the outcome of a
// background task on the main thread.
package com.nanotasks;

import android.content.Context;

public interface Completion<T> {

    void onSuccess(Context context, T result);

    void onError(Context context, Exception e);
}

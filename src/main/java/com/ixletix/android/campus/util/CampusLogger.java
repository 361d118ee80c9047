package com.ixletix.android.campus.util;

import android.util.Log;

/**
 * The app's log. A null message is written as "null" rather than passed to Log, which rejects it.
 */
public final class CampusLogger {

    private CampusLogger() {
    }

    public static void log(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }

    public static void logE(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }
}

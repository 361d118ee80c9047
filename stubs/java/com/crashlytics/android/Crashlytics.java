// Stand-in for com.crashlytics.sdk.android:crashlytics (not served by any registry): a crash
// reporting service; here a no-op.
package com.crashlytics.android;

public class Crashlytics {

    public static void setUserIdentifier(String identifier) {
    }
}

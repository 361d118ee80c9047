// Stand-in for com.crashlytics.sdk.android:answers (not served by any registry): an analytics
// login event; here it keeps nothing.
package com.crashlytics.android.answers;

public class LoginEvent {

    public LoginEvent putCustomAttribute(String key, String value) {
        return this;
    }
}

package com.ixletix.android.campus.data.login.factory;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's private preferences, holding the login data and user settings. Only this app can read
 * them.
 */
public final class SecurePreferencesFactory {

    private static final String PREFERENCES_NAME = "campus_secure_preferences";
    private static final String KEY_USER_EMAIL = "user_email";
    private static final String KEY_VIDEO_SPEED_POSITION = "video_speed_position";
    /**
     * Position of the normal (1x) speed in the speed list.
     */
    private static final int DEFAULT_VIDEO_SPEED_POSITION = 1;

    private final SharedPreferences mPreferences;

    private SecurePreferencesFactory(Context context) {
        mPreferences = context.getApplicationContext().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Returns the preferences of the context's application. The wrapper holds no state of its own,
     * so a new one is as good as a kept one.
     */
    public static SecurePreferencesFactory getInstance(Context context) {
        return new SecurePreferencesFactory(context);
    }

    public SharedPreferences getPreferences() {
        return mPreferences;
    }

    public void setUserEmail(String email) {
        mPreferences.edit().putString(KEY_USER_EMAIL, email).apply();
    }

    public int getVideoSpeedPosition() {
        return mPreferences.getInt(KEY_VIDEO_SPEED_POSITION, DEFAULT_VIDEO_SPEED_POSITION);
    }

    public void setVideoSpeedPosition(int position) {
        mPreferences.edit().putInt(KEY_VIDEO_SPEED_POSITION, position).apply();
    }
}

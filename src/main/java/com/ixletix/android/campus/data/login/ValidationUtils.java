package com.ixletix.android.campus.data.login;

import android.text.TextUtils;

import com.ixletix.android.campus.network.dto.GreenlightDTO;
import com.ixletix.android.campus.network.dto.LoginResponse;

/**
 * Checks of the login data.
 */
final class ValidationUtils {

    private ValidationUtils() {
    }

    static boolean areValidCredentials(String username, String password) {
        return !TextUtils.isEmpty(username) && !TextUtils.isEmpty(password);
    }

    /**
     * A session is valid when it names a user.
     */
    static boolean isValidSession(LoginResponse session) {
        return session != null && session.id > 0;
    }

    /**
     * A green light session is valid when it has the account's uuid.
     */
    static boolean isValidGreenLightSession(GreenlightDTO session) {
        return session != null && !TextUtils.isEmpty(session.uuid);
    }
}

package com.ixletix.android.campus.model.login.exception;

/**
 * The user has to log in again: no session or configuration, or the server reported the session
 * as expired. skipErrorMsg asks the login screen not to show the "session expired" message.
 */
public class LoginRequiredException extends LoginException {

    private final boolean skipErrorMsg;

    public LoginRequiredException() {
        this(false);
    }

    public LoginRequiredException(boolean skipErrorMsg) {
        this.skipErrorMsg = skipErrorMsg;
    }

    public boolean isSkipErrorMsg() {
        return skipErrorMsg;
    }
}

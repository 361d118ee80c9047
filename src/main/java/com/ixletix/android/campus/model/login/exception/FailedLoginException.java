package com.ixletix.android.campus.model.login.exception;

/**
 * The server refused the login, or the login request failed.
 */
public class FailedLoginException extends LoginException {

    public FailedLoginException() {
    }

    public FailedLoginException(Throwable cause) {
        super(cause);
    }
}

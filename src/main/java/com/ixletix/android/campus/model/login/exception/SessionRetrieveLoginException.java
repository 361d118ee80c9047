package com.ixletix.android.campus.model.login.exception;

/**
 * The GreenLight session could not be refreshed.
 */
public class SessionRetrieveLoginException extends LoginException {

    public SessionRetrieveLoginException(Throwable cause) {
        super(cause);
    }
}

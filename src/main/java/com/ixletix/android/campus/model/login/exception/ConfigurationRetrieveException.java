package com.ixletix.android.campus.model.login.exception;

/**
 * The server configuration could not be fetched or parsed.
 */
public class ConfigurationRetrieveException extends LoginException {

    public ConfigurationRetrieveException() {
    }

    public ConfigurationRetrieveException(Throwable cause) {
        super(cause);
    }
}

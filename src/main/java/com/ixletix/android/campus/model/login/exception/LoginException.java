package com.ixletix.android.campus.model.login.exception;

import com.android.volley.VolleyError;

/**
 * Base of the errors the login flow reports to its listeners. It is a VolleyError so request
 * callbacks can receive it too.
 */
public class LoginException extends VolleyError {

    public LoginException() {
    }

    public LoginException(Throwable cause) {
        super(cause);
    }
}

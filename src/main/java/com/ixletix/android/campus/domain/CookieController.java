package com.ixletix.android.campus.domain;

import java.net.HttpCookie;

/**
 * Keeps the HTTP cookies of the app: restores the stored ones for the network stack, clears them
 * on logout and adds the SSO session cookie.
 */
public interface CookieController {

    /**
     * Restores the stored cookies off the main thread; the callback runs on the main thread.
     */
    void setCookieAsync(Runnable callback);

    /**
     * Removes every stored cookie off the main thread; the callback runs on the main thread.
     */
    void clearCookieAsync(Runnable callback);

    /**
     * Stores the session cookie so that the following requests send it.
     */
    void addSessionCookie(HttpCookie cookie);
}

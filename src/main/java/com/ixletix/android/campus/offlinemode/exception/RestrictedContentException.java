package com.ixletix.android.campus.offlinemode.exception;

/**
 * The module to download is not available to the user yet.
 */
public class RestrictedContentException extends Exception {

    public RestrictedContentException(String message) {
        super(message);
    }
}

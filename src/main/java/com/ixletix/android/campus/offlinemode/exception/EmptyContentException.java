package com.ixletix.android.campus.offlinemode.exception;

/**
 * The module to download has no content.
 */
public class EmptyContentException extends Exception {

    public EmptyContentException(String message) {
        super(message);
    }
}

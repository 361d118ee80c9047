package com.ixletix.android.campus.offlinemode.exception;

/**
 * A Kaltura video of the module to download could not be resolved.
 */
public class KalturaVideoErrorException extends Exception {
}

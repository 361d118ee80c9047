package com.ixletix.android.campus.domain.misc;

/**
 * Marks the app's base screens.
 */
public interface BaseInterface {
}

package com.ixletix.android.campus.domain.misc;

/**
 * A screen that can take over the back navigation.
 */
public interface NavigationInterface {

    /**
     * Returns true when the back press must not leave the screen.
     */
    boolean shouldOverrideBackPress();
}

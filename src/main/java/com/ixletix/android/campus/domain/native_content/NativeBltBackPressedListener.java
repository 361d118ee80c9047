package com.ixletix.android.campus.domain.native_content;

/**
 * A guided discussion card that can handle the back press itself.
 */
public interface NativeBltBackPressedListener {

    /**
     * Returns true when the card handled the back press.
     */
    boolean onBackButtonPressed();
}

package com.ixletix.android.campus.domain;

/**
 * Implemented by the activity hosting the grades screen.
 */
public interface OnGradesListener {

    /**
     * Shows or hides the grades help bottom sheet.
     */
    void setGradesBottomSheetVisibility(boolean isVisible);
}

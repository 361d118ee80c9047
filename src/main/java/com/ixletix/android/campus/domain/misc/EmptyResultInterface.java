package com.ixletix.android.campus.domain.misc;

/**
 * A screen with its own text for an empty result.
 */
public interface EmptyResultInterface {

    /**
     * Returns the text for an empty result, or null/empty to handle it as an error.
     */
    String getEmptyResultText();

    void setEmptyResult(String text);
}

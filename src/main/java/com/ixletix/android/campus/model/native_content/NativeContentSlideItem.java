package com.ixletix.android.campus.model.native_content;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * A slide of a video card with chapters: shown from time (in seconds) on. Slides with a title are
 * listed as chapters.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class NativeContentSlideItem {

    public int time;
    public String title;
    public String content;
}

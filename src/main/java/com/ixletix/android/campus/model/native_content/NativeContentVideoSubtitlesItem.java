package com.ixletix.android.campus.model.native_content;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import org.parceler.Parcel;

/**
 * One text track of a video, such as {"srclang":"en","label":"English","type":"subtitles",
 * "url":"..."}. Only tracks of type "subtitles" are shown.
 */
@Parcel
@JsonIgnoreProperties(ignoreUnknown = true)
public class NativeContentVideoSubtitlesItem {

    public String srclang;
    public String label;
    public String type;
    public String url;
}

package com.ixletix.android.campus.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Arrays;

/**
 * A flavor (encoding) of a Kaltura entry, as flavorasset/getbyentryid returns it. Unknown fields
 * are ignored.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class KalturaFlavorAsset {

    @JsonProperty("id")
    private String id;

    /**
     * Comma-separated tags, e.g. "mobile,web,mbr".
     */
    @JsonProperty("tags")
    private String tags;

    @JsonProperty("fileExt")
    private String fileExt;

    public String getId() {
        return id;
    }

    /**
     * True for the flavor tagged for mobile playback.
     */
    @JsonIgnore
    public boolean isMobile() {
        return tags != null && Arrays.asList(tags.replace(" ", "").split(",")).contains("mobile");
    }

    @JsonIgnore
    public boolean isMp4Video() {
        return "mp4".equalsIgnoreCase(fileExt);
    }
}

package com.ixletix.android.campus.model.native_content;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

/**
 * One field of a short answer card with the accepted answers (key).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class NativeContentShortAnswerItem {

    @JsonProperty("data_id")
    public String dataId;
    public String label;
    public List<String> key;
}

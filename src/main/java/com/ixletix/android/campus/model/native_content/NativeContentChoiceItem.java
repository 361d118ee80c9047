package com.ixletix.android.campus.model.native_content;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.databind.JsonNode;

/**
 * One choice of a choice card or form question. The value is a raw JSON tree, so it compares with
 * stored answer values whatever their JSON type.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class NativeContentChoiceItem {

    public boolean correct;
    public JsonNode value;
    public String label;
}

package com.ixletix.android.campus.model.native_blt;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.JsonNode;
import com.ixletix.android.campus.model.native_content.NativeContentAnswerItem;

/**
 * Jackson model of one answer inside a guided-discussion card. The value is kept as a raw JSON
 * tree, because its shape depends on the card type.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class NativeBltAnswerItem {

    @JsonProperty("id")
    public String _id;
    public JsonNode value;
    public String timestamp;

    public void copyToNativeContent(NativeContentAnswerItem.AnswerItem target) {
        target.set_id(_id);
        target.setValue(value);
        target.setTimestamp(timestamp);
    }
}

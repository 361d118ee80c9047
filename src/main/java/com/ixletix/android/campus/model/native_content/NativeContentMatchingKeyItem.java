package com.ixletix.android.campus.model.native_content;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * One answered row of a matching card, as stored in the answer value: the chosen answer for the
 * option and label shown.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class NativeContentMatchingKeyItem {

    public String answer;
    public String option;
    public String label;

    /**
     * Deserialization creates instances through this no-argument constructor and then sets each
     * field.
     */
    public NativeContentMatchingKeyItem() {
    }

    public NativeContentMatchingKeyItem(String answer, String option, String label) {
        this.answer = answer;
        this.option = option;
        this.label = label;
    }
}

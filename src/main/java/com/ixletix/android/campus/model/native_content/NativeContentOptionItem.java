package com.ixletix.android.campus.model.native_content;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * One row of a matching card: the label, the option shown next to it and the answer that matches
 * the label.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class NativeContentOptionItem {

    public int _id;
    public String label;
    public String option;
    @JsonProperty("correct_answer")
    public String correctAnswer;
}

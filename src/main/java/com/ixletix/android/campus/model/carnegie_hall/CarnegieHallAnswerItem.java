package com.ixletix.android.campus.model.carnegie_hall;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.Getter;

/**
 * One entry of a submission's answer_submissions: the typed value or the chosen option, and
 * whether it was correct (1) or not (0).
 */
@Getter
@JsonIgnoreProperties(ignoreUnknown = true)
public class CarnegieHallAnswerItem {

    private String value;

    @JsonProperty("answer_option_id")
    private int answerOptionId;

    private int correct;
}

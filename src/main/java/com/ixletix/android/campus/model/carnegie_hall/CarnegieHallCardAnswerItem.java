package com.ixletix.android.campus.model.carnegie_hall;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import lombok.Setter;

/**
 * Body of a card submission for choice, short answer and matching cards, for example
 * {"element_id":7,"answers":[{"answer_option_id":12,"value":"x"}],"additional_attempts":2}.
 * Unset attempts and values are left out.
 */
@Setter
@JsonInclude(JsonInclude.Include.NON_NULL)
public class CarnegieHallCardAnswerItem {

    @JsonProperty("element_id")
    private int elementId;

    @JsonProperty("answers")
    private List<Answer> answers;

    @JsonProperty("additional_attempts")
    private Integer attempts;

    @Setter
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public static class Answer {

        @JsonProperty("answer_option_id")
        private int answerOptionId;

        @JsonProperty("value")
        private String value;
    }
}

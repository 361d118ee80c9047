package com.ixletix.android.campus.model.carnegie_hall;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import lombok.Getter;

/**
 * One answer option of a card. Choice cards read prompt and correct (1 = correct); matching and
 * short answer cards pair the prompt with its response.
 */
@Getter
@JsonIgnoreProperties(ignoreUnknown = true)
public class CarnegieHallOptionsItem {

    private int id;

    private String prompt;

    private String response;

    private int correct;
}

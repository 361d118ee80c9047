package com.ixletix.android.campus.model.carnegie_hall.network;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

/**
 * DTO model for a carnegie hall segment with its cards (elements) and the user's submissions - to
 * map result from rest api
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CarnegieHallWrapperDTO {

    public Segment segment;

    public List<CarnegieHallSubmissionDTO> submissions;

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Segment {

        public int id;

        public List<CarnegieHallDTO> elements;
    }
}

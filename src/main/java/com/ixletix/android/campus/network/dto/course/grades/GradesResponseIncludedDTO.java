package com.ixletix.android.campus.network.dto.course.grades;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Included record of the response focus; "ap_grade_item_responses" records carry the feedback.
 * Unknown fields are ignored.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class GradesResponseIncludedDTO {

    public String type;
    public Attributes attributes;

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Attributes {
        public String feedback;
        public boolean groupResponse;

        public boolean isGroupResponse() {
            return groupResponse;
        }
    }
}

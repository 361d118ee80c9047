package com.ixletix.android.campus.network.dto.course.grades;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Included record of the AIO focus: a "moodle_assignment_submissions" or an
 * "ap_grade_item_responses" record. Unknown fields are ignored.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class GradesAioIncludedDTO {

    public String type;
    public Attributes attributes;

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Attributes {
        /**
         * Submission: the student's text (may be HTML) and its state ("review" asks to resubmit).
         */
        public String studentText;
        public String submissionState;
        /**
         * Response: the faculty feedback, for the group or for the student alone.
         */
        public String feedback;
        public boolean groupResponse;

        public boolean isGroupResponse() {
            return groupResponse;
        }
    }
}

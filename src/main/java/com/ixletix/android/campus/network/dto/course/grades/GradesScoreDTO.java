package com.ixletix.android.campus.network.dto.course.grades;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Score to date of a student in a course section (JSON:API). Unknown fields are ignored.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class GradesScoreDTO {

    public Data data;

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Data {
        /**
         * "grade_book_common_grades_score_to_dates".
         */
        public String type;
        public Attributes attributes;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Attributes {
        /**
         * Fraction (0.9 for 90 %); null when there is none.
         */
        public Float scoreToDate;
    }
}

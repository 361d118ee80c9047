package com.ixletix.android.campus.network.dto.course.grades;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Data entry of the grade book. Its relationships point at included records by id and type.
 * Unknown fields are ignored.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class GradesDataDTO {

    public Relationships relationships;

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Relationships {
        public Relationship apGradeItem;
        public Relationship apGradeItemResponse;
        public Relationship assignmentSubmission;
        public Relationship apGradeCategory;
        public Relationship gradeCalculation;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Relationship {
        public Data data;
    }

    /**
     * Identifier of an included record.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Data {
        public String id;
        public String type;
    }
}

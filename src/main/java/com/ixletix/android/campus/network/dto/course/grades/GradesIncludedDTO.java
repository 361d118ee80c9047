package com.ixletix.android.campus.network.dto.course.grades;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Included record of the grade book (grade item, response, submission, category or calculation).
 * NewGradesHelper merges the records of one grade item into a single instance with copyFrom.
 * Unknown fields are ignored.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class GradesIncludedDTO {

    public String id;
    public String type;
    public Attributes attributes;

    /**
     * 0 live session, 1 AIO (assignment), 2 offline, 3 quiz, -1 unknown; read from
     * attributes.itemType.
     */
    @JsonIgnore
    public int getItemType() {
        if (attributes == null || attributes.itemType == null) return -1;

        switch (attributes.itemType) {
            case "live_session":
                return 0;
            case "aio":
                return 1;
            case "offline":
                return 2;
            case "quiz":
                return 3;
            default:
                return -1;
        }
    }

    /**
     * Copies the id, the type and every attribute that other has set into this instance; values
     * other does not set are kept. The attributes are copied, not shared.
     */
    public void copyFrom(GradesIncludedDTO other) {
        if (other.id != null) id = other.id;
        if (other.type != null) type = other.type;
        if (other.attributes == null) return;
        if (attributes == null) attributes = new Attributes();

        Attributes from = other.attributes;
        if (from.id != null) attributes.id = from.id;
        if (from.name != null) attributes.name = from.name;
        if (from.itemType != null) attributes.itemType = from.itemType;
        if (from.feedback != null) attributes.feedback = from.feedback;
        if (from.score != null) attributes.score = from.score;
        if (from.fullCreditScore != 0) attributes.fullCreditScore = from.fullCreditScore;
        if (from.percentOfCourse != 0) attributes.percentOfCourse = from.percentOfCourse;
        if (from.percentToDate != 0) attributes.percentToDate = from.percentToDate;
        if (from.publishedUpdatedAt != null) attributes.publishedUpdatedAt = from.publishedUpdatedAt;
        attributes.published |= from.published;
        attributes.dropped |= from.dropped;
        attributes.creditNoCredit |= from.creditNoCredit;
        attributes.isGroupGradeble |= from.isGroupGradeble;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Attributes {
        /**
         * Grade item id, used for the faculty grade item requests.
         */
        public String id;
        public String name;
        /**
         * "live_session", "aio", "offline" or "quiz".
         */
        public String itemType;
        public String feedback;
        /**
         * Null until graded.
         */
        public Float score;
        public float fullCreditScore;
        /**
         * Weight of the item in the course, as a fraction (0.25 for 25 %).
         */
        public float percentOfCourse;
        public float percentToDate;
        public boolean published;
        public String publishedUpdatedAt;
        public boolean dropped;
        public boolean creditNoCredit;
        public boolean isGroupGradeble;
    }
}

package com.ixletix.android.campus.network.dto.course.grades;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Data entry of the submission files focus; its relationships point at the included file
 * records. Unknown fields are ignored.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class GradesFilesDataDTO {

    public Attributes attributes;
    public Relationships relationships;

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Attributes {
        public int notificationCount;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Relationships {
        public Relationship file;
        public Relationship tiiFile;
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

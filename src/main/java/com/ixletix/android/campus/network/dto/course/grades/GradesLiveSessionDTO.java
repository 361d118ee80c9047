package com.ixletix.android.campus.network.dto.course.grades;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

/**
 * Live session focus of a grade item: the attendance and the session. Unknown fields are ignored.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class GradesLiveSessionDTO {

    public Data data;
    public List<Included> included;

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Data {
        public DataAttributes attributes;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class DataAttributes {
        /**
         * Time the student attended, e.g. "45 minutes".
         */
        public String timeAttended;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Included {
        public IncludedAttributes attributes;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class IncludedAttributes {
        /**
         * Unix seconds.
         */
        public Long timeStart;
    }
}

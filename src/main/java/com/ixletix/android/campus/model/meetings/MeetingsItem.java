package com.ixletix.android.campus.model.meetings;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

import lombok.Getter;

/**
 * A page of Zoom meetings of the user (JSON:API): the meetings, the included records (such as
 * recordings) they point at, and the paging meta. Unknown fields are ignored.
 */
@Getter
@JsonIgnoreProperties(ignoreUnknown = true)
public class MeetingsItem {

    private List<Data> data;

    private List<Included> included;

    private Meta meta;

    /**
     * A meeting.
     */
    @Getter
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Data {

        private String id;

        private String type;

        private Attributes attributes;

        private Relationships relationships;
    }

    /**
     * An included record, looked up by id and type.
     */
    @Getter
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Included {

        private String id;

        private String type;

        private Attributes attributes;
    }

    @Getter
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Attributes {

        /**
         * Meeting: its name.
         */
        private String topic;

        /**
         * ISO date-time.
         */
        private String startTime;

        /**
         * Recording: the page to watch it on.
         */
        private String watchUrl;
    }

    @Getter
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Relationships {

        private Relationship recordings;
    }

    @Getter
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Relationship {

        private List<RelationshipData> data;
    }

    /**
     * Identifier of an included record.
     */
    @Getter
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class RelationshipData {

        private String id;

        private String type;
    }

    @Getter
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Meta {

        private int total;
    }
}

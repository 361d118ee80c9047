/*
 * Gathers the payload fields of the different notification types in one flat class, so fields a
 * given payload lacks stay null for strings and 0 for numbers.
 */
package com.ixletix.android.campus.network.dto.notifications;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Payload of an in-app notification; which fields are set depends on the notification type.
 * Unknown fields are ignored.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class NotificationDataDTO {

    public String message_name;
    public String message_type;
    public String poster_fullname;
    public String group_name;
    public String profilename;
    public String course_name;
    /**
     * course_name and coursename are separate fields; each is filled only when the payload uses
     * that exact key.
     */
    public String coursename;
    public String parent_name;
    public String itemname;
    public String assignment_name;
    public String submission_user_fullname;
    public String event_name;
    public String survey_title;
    public String grade_item_name;

    public int wall_feed_item_id;
    public int wall_context_id;
    public String wall_type;

    /**
     * courseid and course_id likewise bind to different keys, so the one that is absent stays 0.
     */
    public int courseid;
    public int course_id;
    public int section_id;
    public int sectionnum;
    public int cmid;
    public int assignment_cmid;
    public int coursework_unit_id;
    public String ap_grade_item_id;

    /**
     * Null when the payload has no filterdata key.
     */
    public FilterData[] filterdata;

    /**
     * Group, profile or wall the notification refers to.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class FilterData {
        public int groupid;
        public String grouptype;
        public String groupName;
        public int profileid;
        public String profileName;
        public int contextid;
    }
}

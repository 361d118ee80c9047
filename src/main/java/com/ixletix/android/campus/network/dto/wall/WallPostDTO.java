/*
 * Flat feed item that Jackson fills straight into snake_case public fields and Parceler passes
 * between screens. A missing key leaves an int or long at 0 and a string at null. The only logic
 * is the two tests of wall_feed_type at the end; a type of "post" makes both of them false.
 */
package com.ixletix.android.campus.network.dto.wall;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import org.parceler.Parcel;

/**
 * A wall feed item (post, notification or the app's own "update" card). Unknown fields are
 * ignored.
 */
@Parcel
@JsonIgnoreProperties(ignoreUnknown = true)
public class WallPostDTO {

    public int wall_feed_item_id;
    public int wall_post_id;
    public int wall_instance_id;
    /**
     * "post", "notification", or "update" for the app-update card.
     */
    public String wall_feed_type;
    public String wall_name;
    public String wall_url;
    public int create_user_id;

    public int posterData_id;
    public String posterData_fullname;
    public String posterData_picture;
    public String posterData_picture_thumbnail_url;
    public int posterData_access;
    /**
     * 1 for an instructor.
     */
    public int posterData_instructor_role;

    public String post_text;
    public String post_name_message;
    public String post_content_type;
    public String comment_text;
    public String url;

    public String attachment_entry_id;
    public String attachment_title;
    public String file_name;
    public String file_data;
    public String file_found;
    public String video_data;
    public String picture_data;

    public int lms_course_id;
    public int lms_course_group_id;
    public int lms_coursework_section;

    public int iLike;
    public int num_of_likes;
    public int num_of_comments;

    public String date_created;
    public String date_updated;
    /**
     * The timestamps are longs, while the matching date_created and date_updated fields are kept
     * as text.
     */
    public long date_created_timestamp;
    public long date_updated_timestamp;
    public String date_created_formatted;
    public String date_updated_formatted;
    public String dateNewPost;

    /**
     * Set by the app for announcements shown among the posts.
     */
    public boolean isAnnouncement;

    @JsonIgnore
    public boolean isNotification() {
        return "notification".equalsIgnoreCase(wall_feed_type);
    }

    /**
     * Same test for the app-update card.
     */
    @JsonIgnore
    public boolean isUpdate() {
        return "update".equalsIgnoreCase(wall_feed_type);
    }
}

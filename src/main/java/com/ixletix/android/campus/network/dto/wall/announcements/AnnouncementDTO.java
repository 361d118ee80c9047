package com.ixletix.android.campus.network.dto.wall.announcements;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * An announcement shown above the posts of a wall. Unknown fields are ignored.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AnnouncementDTO {

    /**
     * Name of the poster.
     */
    public String posterData;
    public long timemodified;
    public String date_updated;
    public String post_text;
    public String post_content_type;
    public String url;
    public String file_name;
    public String file_data;
    public String attachment_entry_id;
    public String attachment_title;
}

package com.ixletix.android.campus.network.dto.wall;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.ixletix.android.campus.network.dto.wall.announcements.AnnouncementDTO;

/**
 * A page of a wall (twotor_social_get_wall_feeds) with the user's rights on it. The flags are 1
 * for yes and 0 for no. Unknown fields are ignored.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class WallDTO {

    public int isOwner;
    public int canRead;
    public int canWrite;
    /**
     * Why the wall cannot be read; null when it can.
     */
    public String error;
    public Announcements[] announcements;
    public WallPostDTO[] wall_posts;

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Announcements {
        public int count;
        public AnnouncementDTO[] list;
    }
}

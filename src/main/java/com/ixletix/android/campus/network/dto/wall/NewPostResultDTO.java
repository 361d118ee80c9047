/*
 * Read-only Jackson result: the two int ids are filled from their snake_case keys through the
 * field annotations, and there are no setters.
 */
package com.ixletix.android.campus.network.dto.wall;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Ids of a post just created (twotor_social_create_post). Unknown fields are ignored.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class NewPostResultDTO {

    /**
     * Stays 0 when the answer lacks the key, since the int keeps its default.
     */
    @JsonProperty("wall_feed_item_id")
    private int wallFeedItemId;

    @JsonProperty("wall_post_id")
    private int wallPostId;

    public int getWallFeedItemId() {
        return wallFeedItemId;
    }

    public int getWallPostId() {
        return wallPostId;
    }
}

package com.ixletix.android.campus.network.dto.wall;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Id of a comment just created (twotor_social_create_comment). Unknown fields are ignored.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class NewCommentResultDTO {

    @JsonProperty("comment_id")
    private int commentId;

    public int getCommentId() {
        return commentId;
    }
}

package com.ixletix.android.campus.model.native_blt.comments.network;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Jackson model of the answer to posting or deleting a discussion comment.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CommentResponseDTO {

    @JsonProperty("comment_id")
    public String commentId;
}

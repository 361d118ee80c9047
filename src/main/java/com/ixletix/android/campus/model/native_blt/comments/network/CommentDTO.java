package com.ixletix.android.campus.model.native_blt.comments.network;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.ixletix.android.campus.model.native_blt.comments.CommentItem;
import com.ixletix.android.campus.model.native_blt.comments.RecommendationItem;

import java.util.List;

/**
 * Jackson model of the comment thread of one answer: the answer's id (parent_id), its comments and
 * the recommendations of the answer itself.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CommentDTO {

    @JsonProperty("parent_id")
    public String parentId;
    public List<CommentItem> comments;
    @JsonProperty("num_recommendations")
    public int numRecommendations;
    public List<RecommendationItem> recommendations;
}

package com.ixletix.android.campus.model.native_blt.comments;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

/**
 * A comment on a discussion answer: text in body, or a video in the first attachment. The
 * timestamp is in seconds. parentId is the id of the commented answer and is set by the app.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CommentItem extends BaseCommentItem {

    public String id;
    public String body;
    public List<Attachment> attachments;
    public UserItem user;
    public String permissions;
    public long timestamp;
    @JsonProperty("num_recommendations")
    public int numRecommendations;
    public List<RecommendationItem> recommendations;
    public boolean deleted;
    @JsonIgnore
    public String parentId;

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Attachment {

        public String data;
        @JsonProperty("content_type")
        public String contentType;
    }
}

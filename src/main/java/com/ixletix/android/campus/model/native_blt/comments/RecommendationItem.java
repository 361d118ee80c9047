package com.ixletix.android.campus.model.native_blt.comments;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A recommendation of an answer or comment by a user.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class RecommendationItem {

    public String id;
    @JsonProperty("user_id")
    public String userId;
    public UserItem user;
}

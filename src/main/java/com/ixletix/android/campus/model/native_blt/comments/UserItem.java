package com.ixletix.android.campus.model.native_blt.comments;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.ixletix.android.campus.model.native_content.NativeContentAnswerItem;

import java.util.List;

/**
 * A discussion user as the server sends it (id, name, thumbnail_url). As a list row it also
 * carries the user's answer and its recommendations, which the app fills in.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class UserItem extends BaseCommentItem {

    public String id;
    public String name;
    @JsonProperty("thumbnail_url")
    public String thumbnailUrl;
    @JsonIgnore
    public NativeContentAnswerItem answer;
    /**
     * -1 hides recommending for this row.
     */
    @JsonIgnore
    public int numRecommendations;
    @JsonIgnore
    public List<RecommendationItem> recommendations;
}

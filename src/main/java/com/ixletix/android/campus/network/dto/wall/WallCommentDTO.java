package com.ixletix.android.campus.network.dto.wall;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.Date;

/**
 * A comment of a wall post. Unknown fields are ignored.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class WallCommentDTO {

    public int commentId;
    public String commentText;
    public int posterDataId;
    public String posterDataFullName;
    public String posterDataPicture;
    public String posterDataPictureThumbnailUrl;
    public String dateUpdated;
    public int iLike;
    public int numOfLikes;

    /**
     * Set by the app on a comment just written; not part of the answer.
     */
    @JsonIgnore
    public Date dateNewComment;
}

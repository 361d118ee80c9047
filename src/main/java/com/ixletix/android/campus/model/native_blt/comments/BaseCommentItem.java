package com.ixletix.android.campus.model.native_blt.comments;

import com.fasterxml.jackson.annotation.JsonIgnore;

/**
 * A row of a discussion list: an answer of a user ({@link UserItem}, commentType 0) or a comment
 * on that answer ({@link CommentItem}, commentType 1).
 */
public class BaseCommentItem {

    @JsonIgnore
    public int commentType;
}

/*
 * Immutable event carrying a comment's recommendation change, along with the post, feed item,
 * context and wall type that locate it.
 */
package com.ixletix.android.campus.model.event.wall;

import com.ixletix.android.campus.network.dto.wall.WallCommentDTO;

/**
 * Posted when a comment is recommended (recommend true) or the recommendation is taken back.
 */
public class WallCommentRecommendUnrecommendEvent {

    public final int wallPostId;
    public final int wallFeedItemId;
    public final int wallContextId;
    public final String wallType;
    public final WallCommentDTO wallComment;
    public final boolean recommend;

    /**
     * The three leading ints are post, feed item and context ids, in that order; swapping them
     * still compiles.
     */
    public WallCommentRecommendUnrecommendEvent(int wallPostId, int wallFeedItemId, int wallContextId,
                                                String wallType, WallCommentDTO wallComment, boolean recommend) {
        this.wallPostId = wallPostId;
        this.wallFeedItemId = wallFeedItemId;
        this.wallContextId = wallContextId;
        this.wallType = wallType;
        this.wallComment = wallComment;
        this.recommend = recommend;
    }
}

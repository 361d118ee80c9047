/*
 * Immutable event naming a removed comment, together with the feed item id and wall type that
 * locate it.
 */
package com.ixletix.android.campus.model.event.wall;

import com.ixletix.android.campus.network.dto.wall.WallCommentDTO;

/**
 * Posted when the user deletes one of their comments.
 */
public class WallCommentRemoveEvent {

    public final int wallFeedItemId;
    public final String wallType;
    public final WallCommentDTO wallComment;

    /**
     * Arguments are stored as given, with no checks, so a null comment or wall type is kept.
     */
    public WallCommentRemoveEvent(int wallFeedItemId, String wallType, WallCommentDTO wallComment) {
        this.wallFeedItemId = wallFeedItemId;
        this.wallType = wallType;
        this.wallComment = wallComment;
    }
}

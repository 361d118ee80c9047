package com.ixletix.android.campus.model.event.wall;

import android.text.TextUtils;

import com.ixletix.android.campus.network.dto.wall.NewPostResultDTO;
import com.ixletix.android.campus.network.dto.wall.WallPostDTO;

/**
 * Posted when the server created a post the wall already shows locally; postResult holds the ids
 * the server gave it.
 */
public class WallPostCreatedEvent {

    public final int userId;
    public final String postText;
    public final String attachmentEntryId;
    public final String postContentType;
    public final NewPostResultDTO postResult;

    public WallPostCreatedEvent(WallPostDTO wallPost, NewPostResultDTO postResult) {
        this(wallPost.create_user_id, wallPost.post_text, wallPost.attachment_entry_id,
                wallPost.post_content_type, postResult);
    }

    public WallPostCreatedEvent(int userId, String postText, String attachmentEntryId,
                                String postContentType, NewPostResultDTO postResult) {
        this.userId = userId;
        this.postText = postText;
        this.attachmentEntryId = attachmentEntryId;
        this.postContentType = postContentType;
        this.postResult = postResult;
    }

    /**
     * True when wallPost is the local copy of the created post: same author, text, attachment
     * and content type.
     */
    public boolean equalsTo(WallPostDTO wallPost) {
        return wallPost.create_user_id == userId
                && TextUtils.equals(wallPost.post_text, postText)
                && TextUtils.equals(wallPost.attachment_entry_id, attachmentEntryId)
                && TextUtils.equals(wallPost.post_content_type, postContentType);
    }
}

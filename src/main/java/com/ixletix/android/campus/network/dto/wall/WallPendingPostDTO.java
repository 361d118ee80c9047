/*
 * Mutable holder for a wall post that waits on its attachment: the post text, the target wall (id
 * and type), the author's id, the media file and its two ids. Each field is set and read through
 * plain accessors with no checks. Nothing here ties the fields together, so the code that fills
 * the object decides which of them are set before the post is sent.
 */
package com.ixletix.android.campus.network.dto.wall;

import com.ixletix.android.campus.model.MediaFile;

/**
 * A wall post written while its attachment is still being encoded; PubnubController sends it
 * once the upload service reports the attachment as encoded.
 */
public class WallPendingPostDTO {

    /**
     * This field and the two id strings below start as null until they are set.
     */
    private MediaFile attachment;
    private String attachmentId;
    private String attachmentEntryId;
    private String postText;
    /**
     * wallId and userId start at 0 until they are set.
     */
    private int wallId;
    private String wallType;
    private int userId;

    public MediaFile getAttachment() {
        return attachment;
    }

    public void setAttachment(MediaFile attachment) {
        this.attachment = attachment;
    }

    public String getAttachmentId() {
        return attachmentId;
    }

    public void setAttachmentId(String attachmentId) {
        this.attachmentId = attachmentId;
    }

    public String getAttachmentEntryId() {
        return attachmentEntryId;
    }

    public void setAttachmentEntryId(String attachmentEntryId) {
        this.attachmentEntryId = attachmentEntryId;
    }

    public String getPostText() {
        return postText;
    }

    public void setPostText(String postText) {
        this.postText = postText;
    }

    public int getWallId() {
        return wallId;
    }

    public void setWallId(int wallId) {
        this.wallId = wallId;
    }

    public String getWallType() {
        return wallType;
    }

    public void setWallType(String wallType) {
        this.wallType = wallType;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }
}

package com.ixletix.android.campus.model.profile;

import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A media item of a user's portfolio ({api}users/{uid}/all_media/...), or a placeholder for an
 * upload still running. Two items are equal when their entry ids are. Unknown fields are ignored.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ProfileMedia {

    @JsonProperty("entry_id")
    private String entryId;

    @JsonProperty("title")
    private String title;

    /**
     * "image", "video" or "unknown".
     */
    @JsonProperty("media_type")
    private String mediaType;

    /**
     * yyyy-MM-dd'T'HH:mm:ssZ
     */
    @JsonProperty("submitted_time")
    private String submittedTime;

    /**
     * Portfolio context id, needed to delete the item.
     */
    @JsonProperty("context_id")
    private String contextId;

    @JsonIgnore
    private boolean uploading;

    @JsonIgnore
    private boolean mockMedia;

    @JsonIgnore
    private boolean deleting;

    public String getEntryId() {
        return entryId;
    }

    public void setEntryId(String entryId) {
        this.entryId = entryId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMediaType() {
        return mediaType;
    }

    public void setMediaType(String mediaType) {
        this.mediaType = mediaType;
    }

    @JsonIgnore
    public boolean hasMediaType() {
        return !TextUtils.isEmpty(mediaType);
    }

    public String getSubmittedTime() {
        return submittedTime;
    }

    public void setSubmittedTime(String submittedTime) {
        this.submittedTime = submittedTime;
    }

    public String getContextId() {
        return contextId;
    }

    public void setContextId(String contextId) {
        this.contextId = contextId;
    }

    @JsonIgnore
    public boolean hasContextId() {
        return !TextUtils.isEmpty(contextId);
    }

    /**
     * True while the placeholder's upload runs.
     */
    @JsonIgnore
    public boolean isUploading() {
        return uploading;
    }

    @JsonIgnore
    public void setUploading(boolean uploading) {
        this.uploading = uploading;
    }

    /**
     * True for a placeholder whose entry id is the local file URI.
     */
    @JsonIgnore
    public boolean isMockMedia() {
        return mockMedia;
    }

    @JsonIgnore
    public void setMockMedia(boolean mockMedia) {
        this.mockMedia = mockMedia;
    }

    @JsonIgnore
    public boolean isDeleting() {
        return deleting;
    }

    @JsonIgnore
    public void setDeleting(boolean deleting) {
        this.deleting = deleting;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        return TextUtils.equals(entryId, ((ProfileMedia) o).entryId);
    }

    @Override
    public int hashCode() {
        return entryId == null ? 0 : entryId.hashCode();
    }
}

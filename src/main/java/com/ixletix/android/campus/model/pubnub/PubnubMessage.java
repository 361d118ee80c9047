package com.ixletix.android.campus.model.pubnub;

import com.google.gson.annotations.SerializedName;

/**
 * Status message of the media upload service, received over PubNub as a JSON string: the upload
 * id, the Kaltura entry id and the status ("UPLOADED", "ENCODED"; the app itself posts
 * "SUCCESS" once a pending wall post is created).
 */
public class PubnubMessage {

    @SerializedName("id")
    private String id;

    @SerializedName("entry_id")
    private String entryId;

    @SerializedName("status")
    private String status;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getEntryId() {
        return entryId;
    }

    public void setEntryId(String entryId) {
        this.entryId = entryId;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public boolean isUploaded() {
        return "UPLOADED".equalsIgnoreCase(status);
    }

    public boolean isEncoded() {
        return "ENCODED".equalsIgnoreCase(status);
    }
}

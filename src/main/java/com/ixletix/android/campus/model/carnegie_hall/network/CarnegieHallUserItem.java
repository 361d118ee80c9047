package com.ixletix.android.campus.model.carnegie_hall.network;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * DTO model for a user of the content service, looked up by uuid - to map result from rest api.
 * The discussion of a card shows the name and picture of the authors.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CarnegieHallUserItem {
    public String uuid;
    public String name;
    @JsonProperty("thumbnail_url")
    public String thumbnailUrl;
}

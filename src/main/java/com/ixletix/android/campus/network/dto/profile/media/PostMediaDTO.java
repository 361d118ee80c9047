package com.ixletix.android.campus.network.dto.profile.media;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Answer of {api}portfolio_media: the portfolio context id of the stored media. Unknown fields are
 * ignored.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class PostMediaDTO {

    @JsonProperty("context_id")
    public String contextId;
}

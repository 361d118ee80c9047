package com.ixletix.android.campus.model.carnegie_hall;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.Getter;

/**
 * A file attached to a Carnegie Hall card. The file itself is fetched through the files-api by its
 * uuid.
 */
@Getter
@JsonIgnoreProperties(ignoreUnknown = true)
public class CarnegieHallAttachmentItem {

    private String name;

    private String uri;

    @JsonProperty("file_uuid")
    private String fileUuid;
}

package com.ixletix.android.campus.model.native_blt.network;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

/**
 * Jackson model of a guided discussion: its cards in display order.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class GuidedDiscussionWrapperDTO {

    public List<GuidedDiscussionDTO> cards;
}

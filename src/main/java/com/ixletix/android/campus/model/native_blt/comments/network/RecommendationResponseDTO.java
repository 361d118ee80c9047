package com.ixletix.android.campus.model.native_blt.comments.network;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Jackson model of the answer to adding or removing a recommendation. The commit reads none of its
 * fields.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class RecommendationResponseDTO {
}

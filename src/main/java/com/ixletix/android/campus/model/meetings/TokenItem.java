package com.ixletix.android.campus.model.meetings;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import lombok.Getter;

/**
 * A token answer (JWT token of the meetings service, or Zoom ZPK token). Unknown fields are
 * ignored.
 */
@Getter
@JsonIgnoreProperties(ignoreUnknown = true)
public class TokenItem {

    private String token;
}

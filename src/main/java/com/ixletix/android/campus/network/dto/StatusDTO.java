package com.ixletix.android.campus.network.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Body element of an LMS action answer (profile update, contact action). Callers only need the
 * envelope's status, so no field is read.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class StatusDTO {
}

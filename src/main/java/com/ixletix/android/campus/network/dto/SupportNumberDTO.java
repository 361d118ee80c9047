package com.ixletix.android.campus.network.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Entry of the login session's support_info list. No field of it is read by the app.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SupportNumberDTO {
}

package com.ixletix.android.campus.network.dto.support;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Support contact of the program ({api}support). Unknown fields are ignored.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SupportDTO {

    public String email;
    public String phone;
}

package com.ixletix.android.campus.model.login;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Placement office contact, parsed from the configuration's placements_support. Unknown fields
 * are ignored.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class PlacementSupport {

    @JsonProperty("email")
    private String email;

    @JsonProperty("phone")
    private String phone;

    public String getEmail() {
        return email;
    }

    public String getPhone() {
        return phone;
    }
}

package com.ixletix.android.campus.network.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * GreenLight account/session answer of {site}api/sessions and {site}api/accounts. Unknown fields
 * are ignored.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class GreenlightDTO implements Cloneable {

    public String uuid;
    public String email;

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}

package com.ixletix.android.campus.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Phone and e-mail of one labelled entry of the configuration's support text. Unknown fields are
 * ignored.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SupportInfo {

    public String phone;
    public String email;
}

package com.ixletix.android.campus.network.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * A group member. Unknown fields are ignored.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class MemberDTO {

    public int userid;
    public String firstname;
    public String fullname;
    public String picture;
    public String picture_thumbnail_url;
}

package com.ixletix.android.campus.network.dto.profile;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.ixletix.android.campus.network.dto.MemberDTO;

/**
 * A page of a user's contacts (twotor_social_get_contacts) and their total count. Unknown fields
 * are ignored.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ProfileContactsWrapper {

    public MemberDTO[] contacts;
    public int total;
}

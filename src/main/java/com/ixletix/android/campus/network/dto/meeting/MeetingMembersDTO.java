package com.ixletix.android.campus.network.dto.meeting;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * A member of a section or group invited to a meeting. Unknown fields are ignored.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class MeetingMembersDTO {

    public long invitee_id;
    public String invitee_type;
    public String name;
    public String picture_entry_id;
    public String picture_thumbnail_url;
}

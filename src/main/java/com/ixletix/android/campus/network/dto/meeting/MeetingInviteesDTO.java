package com.ixletix.android.campus.network.dto.meeting;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * An invitee of a meeting: a user, or a section or group with its members. Unknown fields are
 * ignored.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class MeetingInviteesDTO {

    public long invitee_id;
    /**
     * "user", "section" or "group".
     */
    public String invitee_type;
    public String name;
    public MeetingMembersDTO[] members;
}

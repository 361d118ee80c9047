/*
 * Carries one group's fields as Jackson reads them, with a boolean view of the numeric membership
 * flag.
 */
package com.ixletix.android.campus.network.dto;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * A social group (grouptype "academic" or "community"). Unknown fields are ignored.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class GroupDTO implements Serializable {

    public int groupid;
    public String grouptype;
    public String name;
    public String picture;
    public int is_member;
    public String description;
    public String whoshouldjoin;
    public int ownerid;
    public String ownername;
    public String ownerpicture;

    @JsonIgnore
    public boolean isMember() {
        // Only 1 counts as a member; 0, a missing field or any other value reads as not a member.
        return is_member == 1;
    }
}

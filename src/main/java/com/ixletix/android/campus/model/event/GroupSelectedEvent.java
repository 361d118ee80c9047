package com.ixletix.android.campus.model.event;

import com.ixletix.android.campus.network.dto.GroupDTO;

/**
 * Posted when a group row is tapped.
 */
public class GroupSelectedEvent {

    public final GroupDTO groupDTO;

    public GroupSelectedEvent(GroupDTO groupDTO) {
        this.groupDTO = groupDTO;
    }
}

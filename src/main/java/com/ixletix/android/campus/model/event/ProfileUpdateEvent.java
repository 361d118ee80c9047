package com.ixletix.android.campus.model.event;

import com.ixletix.android.campus.network.dto.BasicInformationDTO;

/**
 * Posted when the user's profile was saved with a new picture.
 */
public class ProfileUpdateEvent {

    public final BasicInformationDTO profile;

    public ProfileUpdateEvent(BasicInformationDTO profile) {
        this.profile = profile;
    }
}

package com.ixletix.android.campus.model.event;

/**
 * Posted when a member row is tapped.
 */
public class UserSelectedEvent {

    public final int userId;

    public UserSelectedEvent(int userId) {
        this.userId = userId;
    }
}

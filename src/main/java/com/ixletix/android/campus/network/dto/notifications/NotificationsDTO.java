package com.ixletix.android.campus.network.dto.notifications;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.Date;

/**
 * An in-app notification. Only the first data element is read. Unknown fields are ignored.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class NotificationsDTO {

    /**
     * Event type, such as "comments-mypost" or "invitation-join-group" ('_' and '-' alike).
     */
    public String type;
    public Date create_time;
    public NotificationDataDTO[] data;
}

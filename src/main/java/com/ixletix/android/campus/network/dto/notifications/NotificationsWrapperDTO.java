package com.ixletix.android.campus.network.dto.notifications;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * A page of in-app notifications ({site}api/notifications) and the total count. Unknown fields
 * are ignored.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class NotificationsWrapperDTO {

    public NotificationsDTO[] notifications;
    public int total;
}

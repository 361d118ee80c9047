package com.ixletix.android.campus.model.meetings;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import lombok.Getter;

/**
 * The current user of the academic product ({site}ap/api/v1/common/current_user, JSON:API): the
 * tenant and user uuids the meetings service is addressed with. Unknown fields are ignored.
 */
@Getter
@JsonIgnoreProperties(ignoreUnknown = true)
public class CurrentUserItem {

    private CurrentUserData data;

    @Getter
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class CurrentUserData {

        private CurrentUserAttributes attributes;
    }

    @Getter
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class CurrentUserAttributes {

        private String tenantUuid;

        private String uuid;
    }
}

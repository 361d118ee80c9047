package com.ixletix.android.campus.model;

import com.ixletix.android.campus.util.web.CustomLinkMovementMethod;

/**
 * An LMS link tapped in a post or comment, with the in-app page it routes to.
 */
public class LinkRoutingContainer {

    private final String url;
    private final CustomLinkMovementMethod.LMSPageContainer type;

    public LinkRoutingContainer(String url, CustomLinkMovementMethod.LMSPageContainer type) {
        this.url = url;
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public CustomLinkMovementMethod.LMSPageContainer getType() {
        return type;
    }
}

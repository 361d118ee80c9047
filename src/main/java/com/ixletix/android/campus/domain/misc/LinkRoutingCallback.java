package com.ixletix.android.campus.domain.misc;

import com.ixletix.android.campus.model.LinkRoutingContainer;

/**
 * Receives the links tapped in a text.
 */
public interface LinkRoutingCallback {

    /**
     * A link to an LMS page the app can open itself.
     */
    void onLinkClicked(LinkRoutingContainer route);

    void onEmailLinkClicked(String url);

    void onUnsupportedLinkClicked(String url);
}

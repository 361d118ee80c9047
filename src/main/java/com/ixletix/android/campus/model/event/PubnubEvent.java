package com.ixletix.android.campus.model.event;

import com.ixletix.android.campus.model.pubnub.PubnubMessage;

/**
 * Carries a media upload status message that no pending upload of PubnubController claimed.
 */
public class PubnubEvent {

    public final PubnubMessage pubnubMessage;

    public PubnubEvent(PubnubMessage pubnubMessage) {
        this.pubnubMessage = pubnubMessage;
    }
}

package com.ixletix.android.campus.model.event;

import com.ixletix.android.campus.model.MediaFile;

/**
 * Progress of a queued upload of PubnubControllerV2: 1 queued, 3 status message before encoding,
 * 4 encoded, 5 done, 6 failed.
 */
public class PubnubEventV2 {

    public final int state;
    public final MediaFile mediaFile;

    public PubnubEventV2(int state, MediaFile mediaFile) {
        this.state = state;
        this.mediaFile = mediaFile;
    }
}

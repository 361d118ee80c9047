package com.ixletix.android.campus.model.event;

import com.ixletix.android.campus.model.MediaFile;

/**
 * Posted when a gallery item is tapped, or long-pressed to preview it (preview).
 */
public class MediaFileSelectedEvent {

    public final boolean preview;
    public final MediaFile mediaFile;

    public MediaFileSelectedEvent(MediaFile mediaFile) {
        this(false, mediaFile);
    }

    public MediaFileSelectedEvent(boolean preview, MediaFile mediaFile) {
        this.preview = preview;
        this.mediaFile = mediaFile;
    }
}

package com.ixletix.android.campus.model.event;

/**
 * Posted when a playback speed is picked, by its position in the speed list.
 */
public class VideoSpeedChangedEvent {

    public final int position;

    public VideoSpeedChangedEvent(int position) {
        this.position = position;
    }
}

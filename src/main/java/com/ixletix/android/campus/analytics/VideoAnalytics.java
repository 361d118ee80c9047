package com.ixletix.android.campus.analytics;

import android.content.Context;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * State of one video playback, sent to analytics as a JSON message each time something happens to
 * the playback: it plays, pauses, is sought, changes speed or ends. The player keeps it up to date
 * (id, duration, size, position) between events.
 */
public class VideoAnalytics {

    @JsonIgnore
    private final Context mContext;

    @JsonProperty("id")
    private String id;
    @JsonProperty("event")
    private AnalyticsManager.VideoEvent event;
    /**
     * Seconds.
     */
    @JsonProperty("duration")
    private float duration;
    /**
     * Player size as "{width}x{height}" in pixels.
     */
    @JsonProperty("dimensions")
    private String dimensions;
    /**
     * Position in seconds.
     */
    @JsonProperty("current_time")
    private float currentTime;
    /**
     * Position in seconds that the last seek started from.
     */
    @JsonProperty("seeked_from")
    private float seekedFrom;
    @JsonProperty("playback_rate")
    private float playbackRate = 1f;
    @JsonProperty("ended")
    private boolean ended;
    @JsonProperty("user_role")
    private String userRole;

    public VideoAnalytics(Context context) {
        mContext = context;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setDuration(float duration) {
        this.duration = duration;
    }

    public void setDimensions(String dimensions) {
        this.dimensions = dimensions;
    }

    public void setCurrentTime(float currentTime) {
        this.currentTime = currentTime;
    }

    public AnalyticsManager.VideoEvent getEvent() {
        return event;
    }

    public String getUserRole() {
        return userRole;
    }

    public void setUserRole(String userRole) {
        this.userRole = userRole;
    }

    /**
     * Records the event at the given position (seconds) and sends it.
     */
    public void setEvent(AnalyticsManager.VideoEvent event, float currentTime) {
        this.event = event;
        this.currentTime = currentTime;
        send();
    }

    /**
     * Sends a seek from the current position to the given second.
     */
    public void seekTo(int second) {
        seekedFrom = currentTime;
        setEvent(AnalyticsManager.VideoEvent.SEEKED, second);
    }

    /**
     * Sends a change of playback speed.
     */
    public void setPlaybackRate(float playbackRate) {
        this.playbackRate = playbackRate;
        setEvent(AnalyticsManager.VideoEvent.RATE_CHANGED, currentTime);
    }

    /**
     * Marks the playback ended; the end is sent at the video's last second.
     */
    public void setEnded(boolean ended) {
        this.ended = ended;
        if (ended) {
            setEvent(AnalyticsManager.VideoEvent.ENDED, duration);
        }
    }

    private void send() {
        AnalyticsManager.videoPlayerAnalytics(mContext, this);
    }
}

package com.ixletix.android.campus.model.pubnub;

import com.ixletix.android.campus.domain.pubnub.PendingTask;
import com.ixletix.android.campus.model.MediaFile;

/**
 * A queued media upload of PubnubControllerV2: the file, the work to run once it is encoded, and
 * whether to show a notification when done. Tasks for equal media files are equal.
 */
public class PubnubTask {

    private final MediaFile mediaFile;
    private final PendingTask pendingTask;
    private final boolean notifyOnCompletion;

    public PubnubTask(MediaFile mediaFile, PendingTask pendingTask) {
        this(mediaFile, pendingTask, false);
    }

    public PubnubTask(MediaFile mediaFile, PendingTask pendingTask, boolean notifyOnCompletion) {
        this.mediaFile = mediaFile;
        this.pendingTask = pendingTask;
        this.notifyOnCompletion = notifyOnCompletion;
    }

    public MediaFile getMediaFile() {
        return mediaFile;
    }

    public PendingTask getPendingTask() {
        return pendingTask;
    }

    public boolean isNotifyOnCompletion() {
        return notifyOnCompletion;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        PubnubTask that = (PubnubTask) o;
        return mediaFile != null ? mediaFile.equals(that.mediaFile) : that.mediaFile == null;
    }

    @Override
    public int hashCode() {
        return mediaFile != null ? mediaFile.hashCode() : 0;
    }
}

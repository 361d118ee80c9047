package com.ixletix.android.campus.util.helper.pubnub.task;

import android.content.Context;

import com.ixletix.android.campus.CampusConfig;
import com.ixletix.android.campus.domain.pubnub.PendingTask;
import com.ixletix.android.campus.model.MediaFile;

/**
 * Base of the tasks that run once a queued media file has been uploaded and encoded. It holds the
 * media file and the app configuration the task works with.
 */
public abstract class BasePendingTask implements PendingTask {

    protected final CampusConfig mCampusConfig;
    protected final MediaFile mMediaFile;

    public BasePendingTask(Context context, MediaFile mediaFile) {
        mCampusConfig = CampusConfig.getInstance(context.getApplicationContext());
        mMediaFile = mediaFile;
    }
}

/*
 * Posts a media file's title, type and entry id to the portfolio through the campus config and
 * reports the outcome to a pending-task callback. The callback gets onCompleted with the returned
 * context id when the request succeeds. It gets onFailed when there is no session or the request
 * errors.
 */
package com.ixletix.android.campus.util.helper.pubnub.task;

import android.content.Context;

import com.android.volley.VolleyError;
import com.ixletix.android.campus.domain.pubnub.PendingTask;
import com.ixletix.android.campus.model.MediaFile;
import com.ixletix.android.campus.network.HandledDataRequestCallback;
import com.ixletix.android.campus.network.dto.profile.media.PostMediaDTO;
import com.ixletix.android.campus.util.CampusLogger;

public class MediaUploadPendingTask extends BasePendingTask {
    private static final String TAG = MediaUploadPendingTask.class.getSimpleName();

    public MediaUploadPendingTask(Context context, MediaFile mediaFile) {
        super(context, mediaFile);
    }

    @Override
    public void execute(final PendingTask.Callback callback) {
        // Without a session the upload is not attempted: no request is sent and the callback fails
        // at once.
        if (mCampusConfig.getSession() == null) {
            CampusLogger.log(TAG, "Empty session");
            callback.onFailed();
            return;
        }
        mCampusConfig.postMedia(mMediaFile.getTitle(), mMediaFile.getStringType(), mMediaFile.getEntryId(), new HandledDataRequestCallback<PostMediaDTO>() {
            @Override
            public void onSuccess(final PostMediaDTO result) {
                CampusLogger.log(TAG, "Successfully posted a new media file to portfolio");
                // The context id of the newly created portfolio entry is the value the
                // pending-task callback receives on completion.
                callback.onCompleted(result.contextId);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                CampusLogger.logE(TAG, "Error posting a new media file to portfolio");
                callback.onFailed();
            }
        });
    }
}

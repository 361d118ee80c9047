package com.ixletix.android.campus.domain.native_content;

import com.ixletix.android.campus.model.MediaFile;

/**
 * A guided discussion card that takes a recorded video and learns when its upload finished.
 */
public interface NativeContentUploadVideoListener {

    void onHasNewVideo(MediaFile mediaFile);

    /**
     * The video was uploaded under the given entry id.
     */
    void onVideoUploaded(String entryId);
}

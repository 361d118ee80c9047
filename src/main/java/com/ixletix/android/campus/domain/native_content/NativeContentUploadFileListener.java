package com.ixletix.android.campus.domain.native_content;

import com.ixletix.android.campus.model.MediaFile;

/**
 * A guided discussion card that takes a file the user picked.
 */
public interface NativeContentUploadFileListener {

    void onHasNewFile(MediaFile mediaFile);
}

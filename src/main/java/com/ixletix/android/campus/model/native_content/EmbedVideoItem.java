package com.ixletix.android.campus.model.native_content;

import java.util.List;

/**
 * A video found in module HTML: the data object of an embedded player script, or a plain .mp4
 * link. content is the HTML left after the video part is taken out.
 */
public class EmbedVideoItem {

    public String videoRef;
    public List<NativeContentVideoSubtitlesItem> tracks;
    public String content;
}

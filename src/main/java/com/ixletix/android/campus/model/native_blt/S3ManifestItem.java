package com.ixletix.android.campus.model.native_blt;

/**
 * One rendition listed in the manifest.json of a video hosted on S3. The rendition sits next to
 * the manifest as "{quality}.{type}" and its poster as "{quality}.{posterType}", for example
 * "low.mp4" and "low.jpg".
 */
public class S3ManifestItem {

    private final String type;
    private final String quality;
    private final String posterType;

    public S3ManifestItem(String type, String quality, String posterType) {
        this.type = type;
        this.quality = quality;
        this.posterType = posterType;
    }

    public String getQuality() {
        return quality;
    }

    /**
     * @param baseUrl the manifest URL without the file name, ending with "/"
     */
    public String getVideoUrl(String baseUrl) {
        return baseUrl + quality + "." + type;
    }

    /**
     * @param baseUrl the manifest URL without the file name, ending with "/"
     */
    public String getPreviewUrl(String baseUrl) {
        return baseUrl + quality + "." + posterType;
    }
}

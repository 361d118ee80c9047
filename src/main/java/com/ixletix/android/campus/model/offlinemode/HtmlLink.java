/*
 * Models one resource referenced from course HTML for offline use: its remote URL, the attribute
 * it came from, its kind, and the local file path it should be saved to. The static factories read
 * the URL from a jsoup element or take it directly. They resolve relative URLs against a base URL
 * and derive the local path from the last URL segment. For Kaltura links they then rebuild the URL
 * from entry and flavor ids and rename the local file. Kaltura parameters must be set before
 * checkUrl and fixFilePath run, and setUrl remembers the URL it first replaced in oldUrl.
 */
package com.ixletix.android.campus.model.offlinemode;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.ixletix.android.campus.CampusConfig;
import com.ixletix.android.campus.network.dto.LoginResponse;
import com.ixletix.android.campus.offlinemode.util.ContentUtils;
import com.ixletix.android.campus.offlinemode.util.KalturaUtils;

import org.jsoup.nodes.Element;

public class HtmlLink {

    /**
     * The factories here only ever set KALTURA; every other link keeps the constructor default,
     * SIMPLE.
     */
    public enum Type {
        SIMPLE,
        KALTURA,
        OYSTER_SCRIPT,
        LINK
    }

    private boolean isLoaded;
    private String kalturaEntryId;
    private String kalturaFlavorId;
    private String localPath;
    private String url;
    /**
     * Filled by setUrl with the first non-empty URL that gets replaced, unless setOldUrl
     * overwrites it.
     */
    private String oldUrl;
    /**
     * Records whether the URL was read from "href" or "src"; the raw-URL factory always records
     * "href".
     */
    private String tagAttr;
    private long size = 0l;
    /**
     * The folder passed to the factories as filePath; fixFilePath builds Kaltura file names
     * directly under it.
     */
    private String contentPath;

    private Type type;

    private Context context;

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    /**
     * Takes the base URL from the stored session's lms_content_base_url; with no session the base
     * is null, so any relative link yields null.
     */
    @Nullable
    public static HtmlLink createFrom(@NonNull Context context, @NonNull Element htmlElement, @NonNull String filePath) {
        LoginResponse session = CampusConfig.getInstance(context).getSession();
        if(session!=null) {
            return createFrom(context, htmlElement, filePath, session.lms_content_base_url);
        }
        return createFrom(context, htmlElement, filePath, null);
    }

    @Nullable
    public static HtmlLink createFrom(@NonNull Context context, @NonNull Element htmlElement, @NonNull String filePath, @Nullable String baseUrl) {
        HtmlLink result = new HtmlLink(context);
        if (htmlElement.hasAttr("href")) {
            result.setUrl(htmlElement.attr("href"));
            result.setTagAttr("href");
            if (ContentUtils.isKalturaLink(result.getUrl())) {
                result.setType(Type.KALTURA);
                ContentUtils.setKalturaParametersTo(result, result.getUrl());
            }
        } else if (htmlElement.hasAttr("src")) {
            result.setUrl(htmlElement.attr("src"));
            result.setTagAttr("src");
        }
        else return null;
        // Any URL containing "http" counts as absolute. Otherwise the base is prepended with no
        // separator added, so base "B/" plus "img/a.png" gives "B/img/a.png".
        if(!result.getUrl().contains("http") && !result.getUrl().contains("http")) {
            if (TextUtils.isEmpty(baseUrl)) return null;
            result.setUrl(baseUrl + result.getUrl());
        }

        // Keeps everything after the last slash, query string included: ".../img/a.png" gives
        // "a.png". With no slash, lastIndexOf returns -1 and the whole URL is kept.
        String localPath = result.getUrl().substring(result.getUrl().lastIndexOf('/')+1, result.getUrl().length());

        // Kaltura resources get a subfolder named after their entry id, giving
        // filePath/entryId/a.png.
        if(ContentUtils.isKalturaResource(result.getUrl()))  {
            result.setLocalPath(filePath + "/" +
                    ContentUtils.getKalturaResourceEntryIdFrom(result.getUrl())+ "/" + localPath);
        }
        else
            result.setLocalPath(filePath + "/" + localPath);
        result.setContentPath(filePath);

        // The order matters: checkUrl may replace the URL, and fixFilePath then takes the file
        // name from the new URL, overriding the path chosen above for Kaltura links.
        result.checkUrl();
        result.fixFilePath();
        return result;
    }

    @Nullable
    public static HtmlLink createFrom(@NonNull Context context, @NonNull String url, @NonNull String filePath) {
        HtmlLink result = new HtmlLink(context);
        result.setUrl(url);
        result.setTagAttr("href");
        if (ContentUtils.isKalturaLink(result.getUrl())) {
            result.setType(Type.KALTURA);
            ContentUtils.setKalturaParametersTo(result, result.getUrl());
        }

        // No base url to resolve relative links against here
        if(!result.getUrl().contains("http") && !result.getUrl().contains("http")) return null;

        String localPath = result.getUrl().substring(result.getUrl().lastIndexOf('/')+1, result.getUrl().length());
        if(ContentUtils.isKalturaResource(result.getUrl())) {
            result.setLocalPath(filePath +
                    "/" +
                    ContentUtils.getKalturaResourceEntryIdFrom(result.getUrl()) + "/" +
                    localPath);
        }
        else  {
            result.setLocalPath(filePath + "/" + localPath);
        }
        result.setContentPath(filePath);

        result.checkUrl();
        result.fixFilePath();
        return result;
    }

    public HtmlLink(Context context){
        this.context = context;
        type = Type.SIMPLE;
    }

    /**
     * Rebuilds the URL only for KALTURA links that have both an entry and a flavor id. setUrl
     * moves the previous URL into oldUrl.
     */
    private void checkUrl() {

        if(type != Type.KALTURA) return;

        if(!TextUtils.isEmpty(kalturaEntryId) && !TextUtils.isEmpty(kalturaFlavorId)) {
            setUrl(new KalturaUtils.URLBuilder(context).withFlavor(kalturaFlavorId).withEntry(kalturaEntryId).build());
        }
    }

    /**
     * Renames Kaltura downloads using the current URL. With contentPath "c", entry "E" and a URL
     * ending in "/v.mp4", the path becomes "c/kaltura_E_v.mp4"; without an entry id it becomes
     * "c/kaltura_v.mp4".
     */
    private void fixFilePath() {

        if(TextUtils.isEmpty(url)) return;
        if(!url.contains("/")) return;

        if(type != Type.KALTURA) return;

        String localPath = url.substring(url.lastIndexOf("/") + 1, url.length());

        setLocalPath(contentPath
                + "/"
                + "kaltura_"
                + (TextUtils.isEmpty(kalturaEntryId) ? "" : (kalturaEntryId+"_"))
                + localPath);
    }

    public boolean isLoaded() {
        return isLoaded;
    }

    public void setIsLoaded(boolean isLoaded) {
        this.isLoaded = isLoaded;
    }

    public String getKalturaEntryId() {
        return kalturaEntryId;
    }

    public void setKalturaEntryId(String kalturaEntryId) {
        this.kalturaEntryId = kalturaEntryId;
    }

    public String getKalturaFlavorId() {
        return kalturaFlavorId;
    }

    public void setKalturaFlavorId(String kalturaFlavorId) {
        this.kalturaFlavorId = kalturaFlavorId;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Only the first replacement is recorded. Setting "a", then "b", then "c" leaves oldUrl as
     * "a".
     */
    public void setUrl(String url) {
        if(!TextUtils.isEmpty(this.url) && TextUtils.isEmpty(oldUrl)) {
            oldUrl = this.url;
        }
        this.url = url;
    }

    public String getOldUrl() {
        return oldUrl;
    }

    public void setOldUrl(String oldUrl) {
        this.oldUrl = oldUrl;
    }

    public String getTagAttr() {
        return tagAttr;
    }

    public void setTagAttr(String tagAttr) {
        this.tagAttr = tagAttr;
    }

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type;
    }

    public void setContentPath(String contentPath) {
        this.contentPath = contentPath;
    }

    /**
     * A subclass can override this to refuse equality with plain HtmlLink instances, because
     * equals asks the other object's canEqual.
     */
    protected boolean canEqual(Object other) {
        return other instanceof HtmlLink;
    }

    @Override
    public boolean equals(Object o) {
        // Compares every field, including size, oldUrl and the Context reference, so links to the
        // same URL from different contexts are unequal.
        if(o == this) return true;
        if(!(o instanceof HtmlLink)) return false;
        HtmlLink other = (HtmlLink) o;
        if(!other.canEqual(this)) return false;
        if(isLoaded != other.isLoaded) return false;
        if(!same(kalturaEntryId, other.kalturaEntryId)) return false;
        if(!same(kalturaFlavorId, other.kalturaFlavorId)) return false;
        if(!same(localPath, other.localPath)) return false;
        if(!same(contentPath, other.contentPath)) return false;
        if(!same(url, other.url)) return false;
        if(!same(oldUrl, other.oldUrl)) return false;
        if(!same(tagAttr, other.tagAttr)) return false;
        if(size != other.size) return false;
        if(!same(type, other.type)) return false;
        return same(context, other.context);
    }

    @Override
    public int hashCode() {
        int result = 1;
        // Hashes the same fields that equals compares, which keeps the two consistent. A boolean
        // adds 79 or 97, and null fields add 43.
        result = result * 59 + (isLoaded ? 79 : 97);
        result = result * 59 + hash(kalturaEntryId);
        result = result * 59 + hash(kalturaFlavorId);
        result = result * 59 + hash(localPath);
        result = result * 59 + hash(contentPath);
        result = result * 59 + hash(url);
        result = result * 59 + hash(oldUrl);
        result = result * 59 + hash(tagAttr);
        // Folds the high and low 32 bits of the long into one int.
        result = result * 59 + (int) (size >>> 32 ^ size);
        result = result * 59 + hash(type);
        result = result * 59 + hash(context);
        return result;
    }

    /**
     * Null-safe comparison where two nulls are equal.
     */
    private static boolean same(Object first, Object second) {
        return first == null ? second == null : first.equals(second);
    }

    private static int hash(Object value) {
        return value == null ? 43 : value.hashCode();
    }
}

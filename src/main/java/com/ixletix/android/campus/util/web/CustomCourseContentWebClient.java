/*
 * Extends the course content client with offline support and media handling. Navigations to .mp4
 * open the video player, and other dotted URLs go to the file downloader when online. While
 * offline, requests for media addressed by an entry_id path segment are served from files under
 * the per-user, course, module and unit root directory, but only if the resolved path stays inside
 * that root.
 */
package com.ixletix.android.campus.util.web;

import android.content.Context;
import android.webkit.MimeTypeMap;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.ixletix.android.campus.CampusConfig;
import com.ixletix.android.campus.offlinemode.VideoPlayerActivityAutoBundle;
import com.ixletix.android.campus.offlinemode.util.FileUtils;
import com.ixletix.android.campus.util.CampusLogger;
import com.ixletix.android.campus.util.FileDownloadHandler;
import com.ixletix.android.campus.util.Utils;
import com.ixletix.android.campus.util.ViewUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

public class CustomCourseContentWebClient extends CourseContentWebClient {
    private Context mContext;
    /**
     * The course, module and unit ids select the offline root directory. The two-argument
     * constructor leaves them at 0.
     */
    private int mCourseId;
    private int mModuleId;
    private int mUnitId;

    public CustomCourseContentWebClient(Context context, CourseContentWebClientCallback callback) {
        super(callback);
        mContext = context;
    }

    public CustomCourseContentWebClient(Context context, CourseContentWebClientCallback callback, boolean shouldDelayPageDisplay, int moduleId, int unitId, int courseId) {
        super(callback, shouldDelayPageDisplay);
        mContext = context;
        mModuleId = moduleId;
        mCourseId = courseId;
        mUnitId = unitId;
    }

    @Override
    public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
        // This is checked before the dot rule, so video links open the player even when offline.
        if (url.endsWith(".mp4")) {
            ViewUtils.startActivityAnim(mContext, VideoPlayerActivityAutoBundle.builder(url).build(mContext));
            return true;
        } else if (url.contains(".")) {
            // Offline, dotted URLs are swallowed: true is returned and nothing loads.
            if (!Utils.isOnline(mContext)) {
                return true;
            }
            FileDownloadHandler fileDownloadHandler = new FileDownloadHandler(null, mContext, url);
            if (fileDownloadHandler.canResolveFileUrl()) {
                view.stopLoading();
                fileDownloadHandler.load();
                return true;
            }
        }
        return super.shouldOverrideUrlLoading(view, url);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(final WebView view, String url) {
        // Online, the default applies and the WebView fetches from the network.
        if (Utils.isOnline(mContext)) {
            return super.shouldInterceptRequest(view, url);
        }
        if (url.startsWith("http")) {
            if (!url.contains("entry_id")) {
                return super.shouldInterceptRequest(view, url);
            }
            // Example: an http URL ending in .../entry_id/0_abc/flavor/a.mp4 maps to
            // <root>/0_abc/a.mp4.
            String newURL = getLocalFileURL(url);
            File localFile = new File(newURL).getAbsoluteFile();
            // A file that resolves outside the root, for instance through .. segments, is not
            // read, and the default handling applies.
            if (!isInsideRootPath(localFile)) {
                return super.shouldInterceptRequest(view, url);
            }
            try {
                return new WebResourceResponse(getMimeType(newURL), "UTF-8", new BufferedInputStream(new FileInputStream(localFile)));
            } catch (FileNotFoundException e) {
                // A missing local file is only logged. Control then falls through to the default
                // handling with the original URL.
                CampusLogger.logE(CustomCourseContentWebClient.class.getSimpleName(), e.getMessage());
            }
        } else if (FileUtils.extractRawFilename(url).contains("?") && !url.contains("callback=jQuery")) {
            //It's for separating filenames from their params
            url = url.substring(0, url.lastIndexOf("/")) + "/" + FileUtils.extractFilename(url);
        }
        // For non-http URLs whose filename carries a query (other than jQuery callback requests),
        // the URL given here has those parameters stripped.
        return super.shouldInterceptRequest(view, url);
    }

    public void setModuleId(int id) {
        mModuleId = id;
    }

    /**
     * Returns null when the extension has no known MIME type, and that null is passed straight to
     * WebResourceResponse.
     */
    private String getMimeType(String url) {
        String type = null;
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        if (extension != null) {
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        }
        return type;
    }

    /**
     * Builds the local path from the segment right after entry_id and the last segment, skipping
     * any segments in between. The URL is returned unchanged when entry_id is not its own segment
     * or is the last one.
     */
    private String getLocalFileURL(String url) {
        List<String> urlParts = Arrays.asList(url.split("/"));
        if (urlParts.size() == 0) {
            return url;
        }
        int index = urlParts.indexOf("entry_id");
        if (index < 0 || index + 1 >= urlParts.size()) {
            return url;
        }
        String path =
                FileUtils.getRootPath(mContext, CampusConfig.getInstance(mContext).getUserId(), mModuleId, mUnitId, mCourseId);
        return path + "/" + urlParts.get(index + 1) + "/" + urlParts.get(urlParts.size() - 1);
    }

    /**
     * Canonical paths resolve .. and symlinks. Appending the separator stops a sibling such as
     * <root>2 from passing the prefix test. Any IOException counts as outside.
     */
    private boolean isInsideRootPath(File file) {
        String rootPath =
                FileUtils.getRootPath(mContext, CampusConfig.getInstance(mContext).getUserId(), mModuleId, mUnitId, mCourseId);
        try {
            String root = new File(rootPath).getCanonicalPath();
            String prefix = root.endsWith(File.separator) ? root : root + File.separator;
            return file.getCanonicalPath().startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }
}

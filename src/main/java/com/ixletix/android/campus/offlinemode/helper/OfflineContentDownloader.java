package com.ixletix.android.campus.offlinemode.helper;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.ixletix.android.campus.model.native_content.NativeContentDataItem;
import com.ixletix.android.campus.model.offlinemode.HtmlLink;
import com.ixletix.android.campus.model.offlinemode.OfflineModule;
import com.ixletix.android.campus.offlinemode.content.ContentChecker;
import com.ixletix.android.campus.offlinemode.util.ContentUtils;
import com.ixletix.android.campus.offlinemode.util.FileUtils;
import com.ixletix.android.campus.util.CampusLogger;
import com.ixletix.android.campus.util.Utils;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Downloads a prepared module into its folder (OfflineModule.getFilePath()) on a background
 * thread.
 * <ul>
 *   <li>A web page module: the page is passed through ContentChecker, then every picture, script,
 *   style sheet, media file and Kaltura video link it uses is saved in the folder, with the page
 *   pointing at the saved files; the pictures and fonts of style sheets are saved beside them.
 *   Kaltura files the page loaded by script are saved under their entry id, where the offline web
 *   client looks for them. The page is written to index.html.</li>
 *   <li>A native module: the videos and subtitles that its cards give as web addresses are saved,
 *   and the cards point at the saved files.</li>
 * </ul>
 * A file that cannot be had is left out, unless the device is offline: that fails the download.
 * The callback is called on the main thread; nothing is reported after cancel().
 */
public class OfflineContentDownloader
{
    private static final String TAG = OfflineContentDownloader.class.getSimpleName();

    private static final int TIMEOUT_MS = 60 * 1000;

    private final Context mContext;
    private final OfflineModule mModule;
    private final Callback mCallback;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private ExecutorService mExecutor;
    private volatile boolean isCancelled;

    public interface Callback
    {
        void onDownloadComplete(OfflineModule module);

        void onDownloadFailed(OfflineModule module, Exception e);

        /**
         * @param progress value from 0 to 100
         */
        void onProgressChanged(int progress);
    }

    public OfflineContentDownloader(@NonNull Context context, @NonNull OfflineModule module, @NonNull Callback callback)
    {
        mContext = context.getApplicationContext();
        mModule = module;
        mCallback = callback;
    }

    public void download()
    {
        mExecutor = Executors.newSingleThreadExecutor();
        mExecutor.execute(() -> {
            try
            {
                new File(mModule.getFilePath()).mkdirs();
                if (mModule.isNativeContentModule())
                {
                    downloadNativeContent();
                }
                else
                {
                    downloadPage();
                }
                mModule.setDownloaded(true);
                report(() -> mCallback.onDownloadComplete(mModule));
            }
            catch (IOException e)
            {
                CampusLogger.logE(TAG, e.getMessage());
                report(() -> mCallback.onDownloadFailed(mModule, e));
            }
        });
        mExecutor.shutdown();
    }

    public void cancel()
    {
        isCancelled = true;
        if (mExecutor != null)
        {
            mExecutor.shutdownNow();
        }
    }

    private void downloadPage() throws IOException
    {
        String filePath = mModule.getFilePath();
        Document document = Jsoup.parse(ContentChecker.getInstance().checkContent(mModule.getHtml()));

        List<Element> elements = new ArrayList<>();
        for (Element element : document.select("[src], link[href], a[href]"))
        {
            // Links to other pages stay online; only Kaltura video links are saved.
            if (!element.tagName().equals("a") || ContentUtils.isKalturaLink(element.attr("href")))
            {
                elements.add(element);
            }
        }
        List<String> scriptResources = new ArrayList<>();
        if (mModule.getResourceUrls() != null)
        {
            for (String url : mModule.getResourceUrls())
            {
                if (ContentUtils.isKalturaResource(url))
                {
                    scriptResources.add(url);
                }
            }
        }

        int total = elements.size() + scriptResources.size();
        int done = 0;
        for (Element element : elements)
        {
            HtmlLink link = isDownloadable(element.hasAttr("href") ? element.attr("href") : element.attr("src"))
                    ? HtmlLink.createFrom(mContext, element, filePath) : null;
            if (link != null && saveLink(link))
            {
                element.attr(link.getTagAttr(), "file://" + link.getLocalPath());
            }
            reportProgress(++done, total);
        }
        for (String url : scriptResources)
        {
            HtmlLink link = HtmlLink.createFrom(mContext, url, filePath);
            if (link != null)
            {
                saveLink(link);
            }
            reportProgress(++done, total);
        }

        String html = document.outerHtml();
        FileUtils.writeTextToFile(html, new File(mModule.getStartPagePath()));
        mModule.setHtml(html);
    }

    /**
     * Saves the file of the link; a style sheet also gets the files it refers to.
     *
     * @return true when saved
     */
    private boolean saveLink(HtmlLink link) throws IOException
    {
        File file = new File(link.getLocalPath());
        if (!saveUrl(link.getUrl(), file))
        {
            return false;
        }
        if (FileUtils.extractExtension(link.getUrl()).equalsIgnoreCase("css"))
        {
            for (String cssLink : ContentUtils.extractCSSLinksFrom(file))
            {
                if (isDownloadable(cssLink))
                {
                    // Addresses in a style sheet are relative to the style sheet.
                    URL cssUrl;
                    try
                    {
                        cssUrl = new URL(new URL(link.getUrl()), cssLink);
                    }
                    catch (MalformedURLException e)
                    {
                        continue;
                    }
                    saveUrl(cssUrl.toString(), new File(file.getParentFile(), FileUtils.extractFilename(cssLink)));
                }
            }
        }
        return true;
    }

    private void downloadNativeContent() throws IOException
    {
        List<NativeContentDataItem> items = mModule.getNativeContentDataItems();
        if (items == null)
        {
            return;
        }
        int done = 0;
        for (NativeContentDataItem item : items)
        {
            if (isWebAddress(item.getVideoUrl()))
            {
                File file = getCardFile(item, item.getVideoUrl());
                if (saveUrl(item.getVideoUrl(), file))
                {
                    item.setVideoPath(file.getAbsolutePath());
                }
            }
            if (isWebAddress(item.getSubtitlesUrl()))
            {
                File file = getCardFile(item, item.getSubtitlesUrl());
                if (saveUrl(item.getSubtitlesUrl(), file))
                {
                    item.setSubtitlesPath(file.getAbsolutePath());
                }
            }
            reportProgress(++done, items.size());
        }
    }

    private File getCardFile(NativeContentDataItem item, String url)
    {
        return new File(mModule.getFilePath(), "card_" + item.getDataId() + "_" + FileUtils.extractFilename(url));
    }

    /**
     * A direct media address; S3 manifests and kaltura:// or files:// references are not files.
     */
    private static boolean isWebAddress(String url)
    {
        return !TextUtils.isEmpty(url) && url.startsWith("http") && !url.contains("manifest.json");
    }

    /**
     * Anything but bundled assets, inline data, scripts run by links, mail links and anchors.
     */
    private static boolean isDownloadable(String url)
    {
        String value = url.trim().replace("'", "").replace("\"", "");
        return !value.isEmpty() && !value.startsWith("file:") && !value.startsWith("data:")
                && !value.startsWith("javascript:") && !value.startsWith("mailto:") && !value.startsWith("#");
    }

    /**
     * Saves what the URL answers into the file.
     *
     * @return false when the file could not be had: not a web address, refused by the server, or
     * its host unreachable while the device is online
     * @throws IOException when the download is cancelled or the device has gone offline
     */
    private boolean saveUrl(String url, File file) throws IOException
    {
        if (isCancelled)
        {
            throw new IOException("Cancelled");
        }
        HttpURLConnection connection;
        try
        {
            connection = (HttpURLConnection) new URL(url).openConnection();
        }
        catch (MalformedURLException e)
        {
            CampusLogger.logE(TAG, "Not saved: " + url);
            return false;
        }
        connection.setConnectTimeout(TIMEOUT_MS);
        connection.setReadTimeout(TIMEOUT_MS);
        try
        {
            if (connection.getResponseCode() >= 400)
            {
                CampusLogger.logE(TAG, "Not saved (" + connection.getResponseCode() + "): " + url);
                return false;
            }
            file.getParentFile().mkdirs();
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file))
            {
                FileUtils.copy(in, out);
            }
            return true;
        }
        catch (IOException e)
        {
            if (isCancelled || !Utils.isOnline(mContext))
            {
                throw e;
            }
            // One unreachable host (e.g. an outside style sheet) does not spoil the module.
            CampusLogger.logE(TAG, "Not saved (" + e + "): " + url);
            file.delete();
            return false;
        }
        finally
        {
            connection.disconnect();
        }
    }

    private void reportProgress(int done, int total)
    {
        final int progress = done * 100 / total;
        report(() -> mCallback.onProgressChanged(progress));
    }

    private void report(Runnable runnable)
    {
        mMainHandler.post(() -> {
            if (!isCancelled)
            {
                runnable.run();
            }
        });
    }
}

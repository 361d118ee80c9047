package com.ixletix.android.campus.util;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import com.koushikdutta.ion.Ion;
import com.ixletix.android.campus.CampusConfig;
import com.ixletix.android.campus.R;
import com.ixletix.android.campus.offlinemode.util.FileUtils;

import java.io.File;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.List;

public class FileDownloadHandler {

    //<editor-fold desc="FIELDS">
    public static final String TAG = FileDownloadHandler.class.getSimpleName();
    /**
     * Used for broadcasts, system services, toasts and resources; load() does nothing while it is
     * null.
     */
    private Context mContext;
    /**
     * May start empty and be filled or rewritten by resolveFileType or makeFileNameAndType; load()
     * passes the final value to the download request.
     */
    private String mFileType;
    private String mUrl;
    /**
     * Name the file is saved under; load() may replace it with the title it sets on the request.
     */
    private String mFileName;
    /**
     * Set in load() just before enqueuing; the receiver queries it, so the receiver only works
     * after load() has run.
     */
    private DownloadManager mDownloadManager;
    private BroadcastReceiver downloadReceiver;
    private MimeTypeMap mimeTypeMap;
    //</editor-fold>


    //<editor-fold desc="CONSTRUCTORS">
    public FileDownloadHandler(String mimetype, Context context, String url) {
        this.mFileType = mimetype;
        this.mContext = context;
        this.mUrl = url;
        mimeTypeMap = MimeTypeMap.getSingleton();
        // Order matters: the name must exist before resolveFileType can read its extension, and
        // makeFileNameAndType only adds an extension once the type is settled.
        createFileName();
        resolveFileType();
        makeFileNameAndType();
    }

    public FileDownloadHandler(String mimeType, Context context, String url, String fileName) {
        this.mFileType = mimeType;
        this.mContext = context;
        this.mUrl = url;
        this.mFileName = fileName;
        mimeTypeMap = MimeTypeMap.getSingleton();
        // A non-empty fileName is kept as given, and unlike the other constructor no extension is
        // appended to match the type.
        createFileName();
        resolveFileType();
    }
    //</editor-fold>


    //<editor-fold desc="PUBLIC METHODS">
    public boolean canResolveFileUrl() {
        // Judged from the current file name through getFileType, not from mFileType.
        return !TextUtils.isEmpty(getFileType());
    }
    //</editor-fold>


    //<editor-fold desc="PRIVATE METHODS">
    private void resolveFileType() {
        // Only fills an empty type; a caller-supplied type is never replaced here. Example: type
        // "" and name "notes.txt" give "text/plain", while a name with no recognised extension
        // leaves the type null.
        if (mFileName != null && TextUtils.isEmpty(mFileType)) {
            String fileType = getFileType();
            if (!TextUtils.isEmpty(fileType)) {
                mFileType = fileType;
            } else {
                mFileType = null;
            }
        }
    }

    /**
     * The substring checks run top to bottom, so the first match wins and the extension may appear
     * anywhere in the name. For example, "a.pdf.txt" yields "application/pdf" because pdf is
     * tested before txt, and "b.docx" is caught by the ".doc" test. A name that matches none of
     * the listed extensions falls back to MimeTypeMap's lookup of its trailing extension, and to
     * null when that has no entry.
     */
    private String getFileType() {
        if (TextUtils.isEmpty(mFileName)) {
            return null;
        } else if (mFileName.contains(".jpeg") || mFileName.contains(".png")
                || mFileName.contains(".jpg") || mFileName.contains(".bmp")) {
            return "image/jpeg";
        } else if (mFileName.contains(".xls") || mFileName.contains(".xlsx")) {
            return "application/vnd.ms-excel";

        } else if (mFileName.contains(".doc") || mFileName.contains(".docx")) {
            return "application/msword";

        } else if (mFileName.contains(".ppt") || mFileName.contains(".pptx")) {
            return "application/vnd.ms-powerpoint";

        } else if (mFileName.contains(".mov")) {
            return "video/quicktime";

        } else if (mFileName.contains(".wmv")) {
            return "video/x-ms-wmv";

        } else if (mFileName.contains(".mp3")) {
            return "audio/mp3";

        } else if (mFileName.contains(".pdf")) {
            return "application/pdf";

        } else if (mFileName.contains(".txt")) {
            return "text/plain";

        } else if (mFileName.contains(".gif")) {
            return "image/gif";

        } else if (mFileName.contains(".jpg") || mFileName.contains(".jpeg") || mFileName.contains(".png")) {
            return "image/jpeg";

        } else if(mFileName.contains(".3gp") || mFileName.contains(".mpg") ||
                mFileName.contains(".mpeg") || mFileName.contains(".mpe") || mFileName.contains(".mp4") || mFileName.contains(".avi")) {
            // These video containers all get the wildcard type, which leaves the choice of player
            // to the viewer lookup.
            return "video/*";

        } else if (mimeTypeMap.hasExtension(MimeTypeMap.getFileExtensionFromUrl(mFileName))) {
            return mimeTypeMap.getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(mFileName));

        } else {
            return null;
        }

    }

    /**
     * A given name is left untouched. Otherwise the last path part of the URL loses its extension
     * and then gets the URL's extension back. When the URL yields no name, Utils.getMd5Hash of the
     * whole URL is used instead, with no extension added.
     */
    private void createFileName() {
        if (!TextUtils.isEmpty(mFileName)) {
            return;
        }
        mFileName = FileUtils.trimExtension(FileUtils.extractFilename(mUrl));
        if (TextUtils.isEmpty(mFileName)) {
            mFileName = Utils.getMd5Hash(mUrl);
        } else {
            mFileName = mFileName + "." + FileUtils.extractExtension(mUrl);
        }
    }

    /**
     * Runs only when a type is known and the name lacks an extension, such as a hashed name. It
     * appends the extension matching the type and normalises the type: type "application/pdf" with
     * name "abc" becomes "abc.pdf" with "application/pdf".
     */
    private void makeFileNameAndType() {
        if (TextUtils.isEmpty(mFileType)) {
            return;
        }
        if (!TextUtils.isEmpty(mFileName) && !TextUtils.isEmpty(FileUtils.extractExtension(mFileName))) {
            return;
        }
        if (mFileType.contains("jpeg") || mFileType.contains("png") || mFileType.endsWith(".jpg") || mFileType.endsWith(".bmp")) {
            mFileName = mFileName + ".jpg";
            mFileType = "image/jpeg";
        } else if (mFileType.contains("xls") && !mFileType.contains("xlsx")) {
            mFileName = mFileName + ".xls";
            mFileType = "application/vnd.ms-excel";

        } else if (mFileType.contains("xlsx")) {
            mFileName = mFileName + ".xlsx";
            mFileType = "application/vnd.ms-excel";

        } else if (mFileType.contains("doc") && !mFileType.contains("docx")) {
            mFileName = mFileName + ".doc";
            mFileType = "application/msword";

        } else if (mFileType.contains("docx")) {
            mFileName = mFileName + ".docx";
            mFileType = "application/msword";

        } else if (mFileType.contains("ppt") && !mFileType.contains("pptx")) {
            mFileName = mFileName + ".ppt";
            mFileType = "application/vnd.ms-powerpoint";

        } else if (mFileType.contains("pptx")) {
            mFileName = mFileName + ".pptx";
            mFileType = "application/vnd.ms-powerpoint";

        } else if (mFileType.contains("mov")) {
            mFileName = mFileName + ".mov";
            mFileType = "video/quicktime";

        } else if (mFileType.contains("wmv")) {
            mFileName = mFileName + ".wmv";
            mFileType = "video/x-ms-wmv";

        } else if (mFileType.contains("mp3")) {
            mFileName = mFileName + ".mp3";
            mFileType = "audio/mp3";

        } else if (mFileType.contains("pdf")) {
            mFileName = mFileName + ".pdf";
            mFileType = "application/pdf";

        } else if (mFileType.contains("txt")) {
            mFileName = mFileName + ".txt";
            mFileType = "text/plain";

        } else if (mimeTypeMap.hasExtension(MimeTypeMap.getFileExtensionFromUrl(mUrl))) {
            mFileName = mFileName + "." + MimeTypeMap.getFileExtensionFromUrl(mUrl);
            mFileType = mimeTypeMap.getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(mUrl));

        } else {
            // The last resort uses the type string itself as the extension: type "zip" gives name
            // "abc.zip" and type "application/zip".
            mFileName = mFileName + "." + mFileType;
            mFileType = "application/" + mFileType;
        }
    }

    public void load() {
        if (mContext == null) {
            return;
        }
        String fileName = "";

        // Only the prefix is checked, so https URLs take this branch too.
        if (mUrl.startsWith("http")) {
            // Fallback title is the text after the last slash; an explicit file name set below
            // takes precedence.
            if (mUrl.contains("/") && mUrl.contains(".")) {
                fileName = mUrl.substring(mUrl.lastIndexOf("/") + 1);
            }

            CampusLogger.log(TAG, mUrl);

            // Registered before enqueuing so the completion broadcast is not missed; the receiver
            // unregisters itself when it fires.
            mContext.registerReceiver(getDownloadReceiver(), new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));


            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(mUrl));
            request.setDescription(mContext.getString(R.string.app_name));

            try {
                if (mFileName != null && mFileName.length() > 0) {
                    // Targets the app-specific Downloads folder on external storage.
                    // DownloadManager throws IllegalStateException when that directory can't be
                    // used, which leads to the internal-storage branch below.
                    request.setDestinationInExternalFilesDir(mContext, Environment.DIRECTORY_DOWNLOADS, mFileName);
                    fileName = mFileName;
                }

            } catch (IllegalStateException e) {
                // External storage unavailable: download into internal storage instead
                mContext.unregisterReceiver(getDownloadReceiver());
                // Ion does the download here instead, so the receiver registered above is removed
                // first. Once the write succeeds, the saved file is opened with the type guessed
                // from its path.
                Ion.with(mContext).load(mUrl)
                        .write(new File(mContext.getFilesDir(), mFileName)).setCallback((e1, result) -> {
                            if (e1 == null && result != null) {
                                checkMimeType(mContext, getFileUri(mContext, result), getMimeType(result.getPath()));
                            }
                        });
                return;
            }

            if (!TextUtils.isEmpty(fileName)) {
                request.setTitle(fileName);
                // Keeps the field in step with the title so both name the saved file.
                mFileName = fileName;

            } else {
                request.setTitle(mContext.getString(R.string.file_downloader_default_title));
            }


            try {
                // DownloadManager fetches the file in the system's download process, so it doesn't
                // share the app's session. The cookies stored for the base URL are copied from the
                // default CookieManager into an explicit Cookie header, each written with its
                // domain and path and followed by ";".
                if (CookieHandler.getDefault() == null) {
                    CampusLogger.logE(TAG, "No cookie handler");
                } else {
                    CookieManager cm = (CookieManager) CookieHandler.getDefault();
                    CookieStore rawCookieStore = cm.getCookieStore();
                    URI uri = new URI(CampusConfig.getInstance(mContext).getBaseURL());
                    List<HttpCookie> cookies = rawCookieStore.get(uri);
                    StringBuilder builder = new StringBuilder();
                    for (HttpCookie cookie : cookies) {
                        String str = cookie.toString() + "; domain=" + cookie.getDomain() + "; path=" + cookie.getPath();
                        builder.append(str);
                        builder.append(";");
                    }

                    String cookie = builder.toString();
                    request.addRequestHeader("Cookie", cookie);
                }
            } catch (URISyntaxException e) {
                // A malformed base URL only skips the Cookie header; the download is still queued.
                CampusLogger.logE(TAG, e.getMessage());
            }

            request.allowScanningByMediaScanner();
            // VISIBILITY_VISIBLE shows the notification only while the download is running.
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);

            // The header name comes from a string resource; its value is the configured root URL,
            // or null if reading it failed.
            request.addRequestHeader(mContext.getString(R.string.file_downloader_ref), getReferrer());
            // The receiver later reads this type back from COLUMN_MEDIA_TYPE to choose a viewer.
            request.setMimeType(mFileType);


            mDownloadManager = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
            // The request is enqueued only when the service exists; the start toast is shown
            // either way.
            if (mDownloadManager != null) {
                mDownloadManager.enqueue(request);
            }
            Toast.makeText(mContext, R.string.file_downloader_start_msg, Toast.LENGTH_SHORT).show();

        } else if (mUrl.startsWith("file://")) {
            // Opens the file at mUrl; nothing opens when the name has no known
            // type.
            checkMimeType(mContext, getFileUri(mContext, new File(Uri.parse(mUrl).getPath())), getFileType());

        } else {
            CampusLogger.logE(TAG, "Incorrect url: " + mUrl);
        }
    }


    /**
     * Uses the extension at the end of a path or URL; the result is null when MimeTypeMap has no
     * entry.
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
     * Null when the config can't supply the root URL.
     */
    private String getReferrer() {
        try {
            return CampusConfig.getInstance(mContext).getRootURL();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private boolean isDownloadManagerAvailable(Context context) {
        try {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.setClassName("com.android.providers.downloads.ui", "com.android.providers.downloads.ui.DownloadList");
            List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            return list.size() > 0;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Created once and reused, so registering, the unregister in the Ion fallback and the
     * self-unregister all refer to the same instance.
     */
    public BroadcastReceiver getDownloadReceiver() {
        if (downloadReceiver == null) {
            downloadReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // Unregisters first, so it handles a single completion broadcast.
                    context.unregisterReceiver(this);
                    DownloadManager.Query query = new DownloadManager.Query();
                    // The query has no id filter; status, reason, media type and local path all
                    // come from the first row it returns.
                    Cursor c = mDownloadManager.query(query);
                    if (c.moveToFirst()) {
                        int columnIndex = c.getColumnIndex(DownloadManager.COLUMN_STATUS);
                        int status = c.getInt(columnIndex);
                        int columnReason = c.getColumnIndex(DownloadManager.COLUMN_REASON);
                        int reason = c.getInt(columnReason);

                        String mimeType = c.getString(c.getColumnIndex(DownloadManager.COLUMN_MEDIA_TYPE));
                        String localFileName = null;
                        // Before Android N the local file name column is read directly. From N on,
                        // the name is the path of COLUMN_LOCAL_URI, and a parse failure leaves it
                        // null, so nothing is opened.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                            localFileName = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_FILENAME));
                        } else {
                            try {
                                localFileName = Uri.parse(c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI))).getPath();
                            } catch (Exception ignored) {
                            }
                        }
                        switch (status) {
                            case DownloadManager.STATUS_SUCCESSFUL:
                                Toast.makeText(mContext, R.string.file_downloader_finish_msg, Toast.LENGTH_SHORT).show();
                                if (localFileName != null) {
                                    File localFile = new File(localFileName);
                                    Uri savedFile = getFileUri(mContext, localFile);
                                    checkMimeType(mContext, savedFile, mimeType);
                                }
                                break;
                            case DownloadManager.STATUS_FAILED:
                                // Failed and paused toasts append DownloadManager's numeric reason
                                // code to the message.
                                Toast.makeText(mContext, mContext.getString(R.string.file_downloader_fail_msg) + mContext.getString(R.string.file_downloader_reason_msg) + reason, Toast.LENGTH_LONG).show();
                                break;
                            case DownloadManager.STATUS_PAUSED:
                                Toast.makeText(mContext, mContext.getString(R.string.file_downloader_pause_msg) + mContext.getString(R.string.file_downloader_reason_msg) + reason, Toast.LENGTH_LONG).show();
                                break;
                            case DownloadManager.STATUS_PENDING:
                                Toast.makeText(mContext, R.string.file_downloader_pending_msg, Toast.LENGTH_LONG).show();
                                break;
                            case DownloadManager.STATUS_RUNNING:
                                Toast.makeText(mContext, R.string.file_downloader_run_msg, Toast.LENGTH_LONG).show();
                                break;
                        }
                    }
                    // Reached on every path, including an empty cursor.
                    c.close();
                }
            };
        }
        return downloadReceiver;

    }

    /**
     * Opens the file: it first tries an ACTION_VIEW intent with the given type, then one with the
     * type guessed from the Uri path, and shows a toast when neither finds an app. A null Uri or
     * empty type returns without doing anything.
     */
    private void checkMimeType(Context context, Uri destinationPath, String mimeType) {
        if (destinationPath == null || mimeType == null || mimeType.length() == 0) return;
        Intent myIntent = new Intent(Intent.ACTION_VIEW);
        myIntent.setDataAndType(destinationPath, mimeType);
        myIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        if (canHandleIntent(context, myIntent)) {
            startActivity(context, myIntent, destinationPath);
        } else {
            //Try to find app by extension
            mimeType = getMimeType(destinationPath.getPath());
            myIntent.setDataAndType(destinationPath, mimeType);
            if (canHandleIntent(context, myIntent)) {
                startActivity(context, myIntent, destinationPath);
            } else {
                Toast.makeText(mContext, R.string.file_downloader_no_intent_msg, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * True when at least one installed activity accepts the intent.
     */
    private boolean canHandleIntent(Context context, Intent intent) {
        PackageManager mgr = context.getPackageManager();
        List<ResolveInfo> list = mgr.queryIntentActivities(intent, 0);
        return list != null && list.size() > 0;

    }

    public static Uri getFileUri(Context context, File newFile) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName()
                    + ".provider", newFile);
        } else {
            return Uri.fromFile(newFile);
        }
    }

    /**
     * On N and later, every app that can handle the intent is granted read and write access to the
     * Uri before the activity starts, so whichever one the user picks can open it.
     */
    public static void startActivity(Context context, Intent intent, Uri uri) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            List<ResolveInfo> resInfoList =
                    context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            for (ResolveInfo resolveInfo : resInfoList) {
                String packageName = resolveInfo.activityInfo.packageName;
                context.grantUriPermission(packageName, uri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
        }
        ViewUtils.startActivityAnim(context, intent);
    }
    //</editor-fold>
}

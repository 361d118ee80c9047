/*
 * Runs an upload as a chain of callbacks. The signing response's first source gives the URL that
 * receives the file, and that source's id, together with the signed record's id, closes the
 * upload. A failure in signing, sending or finishing goes through notifyError, which logs it and
 * posts it to the listener. The one main-thread Handler is the only state the uploads share.
 */
package com.ixletix.android.campus.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.webkit.MimeTypeMap;

import com.android.volley.VolleyError;
import com.ixletix.android.campus.CampusConfig;
import com.ixletix.android.campus.model.file_upload.FileUploadRequestItem;
import com.ixletix.android.campus.model.file_upload.FileUploadResponseItem;
import com.ixletix.android.campus.network.HandledDataRequestCallback;
import com.ixletix.android.campus.offlinemode.util.FileUtils;

import java.io.File;

/**
 * Uploads a file to the content files API in three steps: the file is announced and a signed
 * upload URL obtained, the file is PUT to that URL, and the upload is reported finished. The
 * listener hears, on the main thread, the uuid under which the file can be fetched again.
 */
public final class S3FileUploadHelper {

    private static final String TAG = S3FileUploadHelper.class.getSimpleName();

    private static S3FileUploadHelper _instance;

    /**
     * Posting through this handler runs listener calls on the main thread, whichever thread the
     * network callbacks arrive on.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public interface S3FileUploadingListener {
        void onSuccess(String uuid);

        void onError(Exception e);
    }

    /**
     * Created on the first call; later calls return the same helper, so every upload shares its
     * handler.
     */
    public static S3FileUploadHelper getInstance() {
        if (_instance == null) {
            _instance = new S3FileUploadHelper();
        }
        return _instance;
    }

    private S3FileUploadHelper() {
    }

    public void uploadFile(Context context, final File file, final S3FileUploadingListener listener) {
        final CampusConfig config = CampusConfig.getInstance(context);
        // Computed once, so the type that is announced is the same type handed to the PUT.
        final String contentType = getContentType(file);

        FileUploadRequestItem request = new FileUploadRequestItem();
        request.name = file.getName();
        request.content_type = contentType;
        // File.length() returns 0 for a file that does not exist, so such a file is announced with
        // size 0.
        request.size_bytes = file.length();

        config.signFileUploadingForS3(request, new HandledDataRequestCallback<FileUploadResponseItem>() {
            @Override
            public void onSuccess(final FileUploadResponseItem signed) {
                // Without a source there is no URL to send the file to, so the chain stops here
                // with an error.
                if (signed.sources == null || signed.sources.isEmpty()) {
                    notifyError(listener, new IllegalStateException("No upload source for " + file.getName()));
                    return;
                }
                // Only the first source is used: its upload_url receives the file and its id is
                // sent again when finishing.
                final FileUploadResponseItem.Source source = signed.sources.get(0);
                CampusLogger.log(TAG, "Uploading " + file.getName() + " as " + signed.uuid);
                config.putFileForS3(source.upload_url, file, contentType, new HandledDataRequestCallback<Object>() {
                    @Override
                    public void onSuccess(Object result) {
                        finishUploading(config, signed, source, listener);
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A null error is replaced, so this step never hands the listener a null
                        // exception.
                        notifyError(listener, error != null ? error : new VolleyError("Upload failed"));
                    }
                });
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                notifyError(listener, error);
            }
        });
    }

    private void finishUploading(CampusConfig config, final FileUploadResponseItem signed,
                                 FileUploadResponseItem.Source source, final S3FileUploadingListener listener) {
        config.finishFileUploadingForS3(signed.id, source.id, new HandledDataRequestCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // The listener gets the uuid; the record's id only serves the finishing call.
                mMainHandler.post(() -> listener.onSuccess(signed.uuid));
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                notifyError(listener, error);
            }
        });
    }

    private void notifyError(final S3FileUploadingListener listener, final Exception e) {
        // String.valueOf keeps the log line from failing on a null exception and prints "null"
        // instead.
        CampusLogger.logE(TAG, String.valueOf(e));
        mMainHandler.post(() -> listener.onError(e));
    }

    /**
     * MIME type from the file's extension, "application/octet-stream" when unknown.
     */
    private static String getContentType(File file) {
        // Lower-casing the extension lets "Notes.PDF" and "notes.pdf" both map to application/pdf.
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                FileUtils.extractExtension(file.getName()).toLowerCase());
        return type != null ? type : "application/octet-stream";
    }
}

package com.ixletix.android.campus.util.helper;

import android.content.Context;
import android.os.AsyncTask;

import com.ixletix.android.campus.CampusConfig;
import com.ixletix.android.campus.network.dto.LoginResponse;
import com.ixletix.android.campus.offlinemode.util.FileUtils;
import com.ixletix.android.campus.util.CampusLogger;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Uploads a photo or video to the session's media upload service as a multipart form (fields
 * channel, service, media_type and datafile, with the session's upload key as Authorization).
 * The service answers with the uploaded media; its id goes to the callback on the main thread.
 * The encoding that follows is announced later over PubNub.
 */
public class FileUploadTask extends AsyncTask<Void, Void, String> {

    private static final String TAG = FileUploadTask.class.getSimpleName();

    private final String mUri;
    private final String mMediaType;
    private final Context mContext;
    private FileUploadCallback mCallback;

    public interface FileUploadCallback {
        void onUploaded(String id);

        void onFailed();
    }

    /**
     * @param uri       path or content URI of the file
     * @param mediaType "image" or "video"
     */
    public FileUploadTask(String uri, String mediaType, Context context) {
        mUri = uri;
        mMediaType = mediaType;
        mContext = context.getApplicationContext();
    }

    public void setCallback(FileUploadCallback callback) {
        mCallback = callback;
    }

    /**
     * @return the id of the uploaded media, or null when the upload failed
     */
    @Override
    protected String doInBackground(Void... voids) {
        CampusConfig config = CampusConfig.getInstance(mContext);
        LoginResponse session = config.getSession();
        File file = FileUtils.getFile(mContext, mUri);
        if (session == null || file == null || !file.exists()) {
            return null;
        }

        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .build();
        RequestBody requestBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("channel", config.getPubnubChannel())
                .addFormDataPart("service", "kaltura")
                .addFormDataPart("media_type", mMediaType)
                .addFormDataPart("datafile", file.getName(), RequestBody.create(MediaType.parse(mMediaType), file))
                .build();
        Request request = new Request.Builder()
                .header("Authorization", session.media_upload_key)
                .url(session.media_upload_url)
                .post(requestBody)
                .build();

        try (Response response = client.newCall(request).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                return null;
            }
            String result = response.body().string();
            CampusLogger.log(TAG, result);
            // Every top-level object with an "id" is an uploaded item; the last one wins.
            String id = null;
            JSONObject jsonObject = new JSONObject(result);
            for (Iterator<String> keys = jsonObject.keys(); keys.hasNext(); ) {
                Object value = jsonObject.get(keys.next());
                if (value instanceof JSONObject && ((JSONObject) value).has("id")) {
                    id = ((JSONObject) value).getString("id");
                }
            }
            return id;
        } catch (IOException | JSONException e) {
            CampusLogger.logE(TAG, e.getMessage());
            return null;
        }
    }

    @Override
    protected void onPostExecute(String id) {
        if (mCallback == null) {
            return;
        }
        if (id != null) {
            mCallback.onUploaded(id);
        } else {
            mCallback.onFailed();
        }
    }
}

/*
 * Runs a screen where the user writes a wall post and can attach an image or video from the
 * gallery, the camera or a portfolio. Picking a local file starts a multipart upload whose
 * response yields an attachment id. A later PubnubEvent carrying that id supplies the entry id or
 * the encoded flag, and clears the uploading state. updateButtonsState derives the post button
 * from connectivity, the text, the uploading flag and the entry id. Posting returns the text and
 * attachment data through result extras, or first stores a pending post with PubnubController when
 * the attachment is not yet encoded.
 */
package com.ixletix.android.campus.navigation.activity.wall;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.koushikdutta.async.http.body.Part;
import com.koushikdutta.async.http.body.StringPart;
import com.koushikdutta.ion.Ion;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.ixletix.android.campus.CampusConfig;
import com.ixletix.android.campus.R;
import com.ixletix.android.campus.domain.misc.ToolbarLayout;
import com.ixletix.android.campus.model.MediaFile;
import com.ixletix.android.campus.model.event.ConnectionStateChangeEvent;
import com.ixletix.android.campus.model.event.PubnubEvent;
import com.ixletix.android.campus.navigation.activity.ImageBrowserActivityAutoBundle;
import com.ixletix.android.campus.navigation.activity.gallery.ImageGalleryActivityAutoBundle;
import com.ixletix.android.campus.navigation.activity.gallery.ImageGalleryDetailsActivity;
import com.ixletix.android.campus.navigation.activity.gallery.ImageGalleryDetailsActivityAutoBundle;
import com.ixletix.android.campus.navigation.activity.profile.ProfileActivityAutoBundle;
import com.ixletix.android.campus.network.dto.LoginResponse;
import com.ixletix.android.campus.network.dto.wall.WallPendingPostDTO;
import com.ixletix.android.campus.offlinemode.VideoPlayerActivityAutoBundle;
import com.ixletix.android.campus.offlinemode.util.FileUtils;
import com.ixletix.android.campus.ui.base.activity.AbstractMediaSelectActivity;
import com.ixletix.android.campus.util.AlertUtil;
import com.ixletix.android.campus.util.CampusLogger;
import com.ixletix.android.campus.util.ImageLoaderHelper;
import com.ixletix.android.campus.util.KalturaImage;
import com.ixletix.android.campus.util.Utils;
import com.ixletix.android.campus.util.ViewUtils;
import com.ixletix.android.campus.util.helper.FileUploadTask;
import com.ixletix.android.campus.util.helper.PubnubController;
import com.ixletix.android.campus.view.CustomTextView;
import com.ixletix.android.campus.view.DetailImageView;
import com.ixletix.android.campus.view.DetailKalturaImageView;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fields below form the attachment state that the click, menu, activity-result, upload and
 * event callbacks all read and change, so each of these entry points must keep the flags and the
 * attachment views in step.
 */
@ToolbarLayout(R.layout.toolbar_layout)
public class NewWallPostActivity extends AbstractMediaSelectActivity implements View.OnClickListener, PopupMenu.OnMenuItemClickListener,
        FileUploadTask.FileUploadCallback {

    private static final String TAG = NewWallPostActivity.class.getSimpleName();

    /**
     * Log tag shared by the upload path's progress and error messages.
     */
    private static final String UPLOADING_TAG = "Media uploading";
    /**
     * Request code checked in onRequestPermissionsResult; a grant for it calls takeNewPhoto.
     */
    public static final int REQUEST_WRITE_STORAGE = 202;

    /**
     * Current attachment. removeAttachment hides the views but keeps this reference so the undo
     * action can reattach the same file.
     */
    private MediaFile mSelectedMediaFile;
    /**
     * True from uploadMediaFile until a matching PubnubEvent or cancelUploading clears it; while
     * true the post button ignores taps when an attachment is shown.
     */
    private boolean mIsUploading;
    /**
     * Set by an encoded PubnubEvent or by mediaFromPortfolio; when false and an attachment is
     * shown, posting creates a pending post instead of requesting a post.
     */
    private boolean mIsEncoded;
    /**
     * Id parsed from the upload response; onEvent only reacts to PubNub messages whose id equals
     * this value.
     */
    private String mAttachmentId;
    /**
     * Entry id from an uploaded PubNub message or a portfolio item; a non-null value lets the
     * button enable with blank text and adds attachment extras to the result.
     */
    private String mAttachmentEntryId;

    /**
     * Kept so cancelUploading can abort the task started by upload case 0.
     */
    private FileUploadTask mFileUploadTask;
    /**
     * Current OkHttp call; cancelUploading nulls it and the response callback compares against it
     * to drop stale results.
     */
    private Call mUploadCall;

    /**
     * Extras read in onCreate; a missing wall id falls back to 0 and a missing type stays null.
     */
    public static final String KEY_WALL_ID = "wall_id";
    public static final String KEY_WALL_TYPE = "wall_type";

    @BindView(R.id.container)
    protected View mContainerView;
    @BindView(R.id.poster_image)
    protected View mPosterImage;
    @BindView(R.id.poster_fullname)
    protected View mFullname;
    @BindView(R.id.post_image_local)
    protected DetailImageView mPostImageViewLocal;
    @BindView(R.id.post_image)
    protected DetailKalturaImageView mPostImageView;
    @BindView(R.id.play_video_button)
    protected View mPlayVideoButton;
    @BindView(R.id.text_input)
    protected EditText mInput;
    @BindView(R.id.footer)
    protected View mFooterView;
    @BindView(R.id.take_photo)
    protected View mTakePhotoView;
    @BindView(R.id.post_attachment)
    protected View mAttachmentContainer;
    @BindView(R.id.post_title)
    protected TextView mPostTitleView;
    @BindView(R.id.date)
    protected CustomTextView mPostDate;

    @BindView(R.id.attachment_uploading_container)
    protected View mAttachmentUploadingContainer;
    @BindView(R.id.attachment_uploading_text)
    protected CustomTextView mAttachmentUploadingText;
    @BindView(R.id.post_uploading_indicator)
    protected ProgressBar mPostUploadingIndicatorView;
    @BindView(R.id.post_content_scrollview)
    protected ScrollView mPostScrollContentView;

    private int mWallId;
    private String mWallType;

    /**
     * Opens the attachment source menu anchored to the take-photo view.
     */
    @OnClick(2131362515)
    protected void onCameraClick() {
        showTakePhotoPopupMenu();
    }

    /**
     * Tapping the scroll area moves focus to the text field and shows the keyboard.
     */
    @OnClick(2131362138)
    protected void onScrollViewClick() {
        mInput.requestFocus();
        Utils.showKeyboard(this, mInput);
    }

    @OnClick(R.id.poster_image)
    protected void onPosterImageClick() {
        // Opens the profile screen with user id 0 passed to the builder.
        startActivity(ProfileActivityAutoBundle.builder().mUserId(0).build(this));
    }

    @OnClick(2131362349)
    protected void onPostRemoveClicked() {
        // Removes the attachment and offers an undo snackbar.
        removeAttachment();
    }

    @OnClick(R.id.post_image_local)
    protected void onPosterImageLocalClick() {
        onPostImageClick();
    }

    @OnClick(R.id.post_image)
    protected void onPostImageClick() {
        if (mIsFromPortfolio) {
            Intent intent = new Intent(this, WallPostAttachmentDetailsActivity.class);
            intent.putExtra("entry_id", mSelectedMediaFile.getEntryId());
            // The video flag is simply the negation of isImage.
            intent.putExtra("is_video", mSelectedMediaFile.isImage() ? false : true);
            ViewUtils.startActivityAnim(this, intent);
        } else {
            if (mSelectedMediaFile.getType() == MediaFile.Type.IMAGE) {
                ViewUtils.startActivityAnim(this, ImageBrowserActivityAutoBundle.builder(mSelectedMediaFile.getUri()).mTitle(mSelectedMediaFile.getTitle()).build(this));
            } else {
                String contentUrl = getFilePath(true);
                ViewUtils.startActivityAnim(this, VideoPlayerActivityAutoBundle.builder("file://" + contentUrl).build(this));
            }
        }
    }

    private String getFilePath(boolean useCompressed) {
        String uri;
        if (mSelectedMediaFile.getCompressedUri() != null && useCompressed)
            uri = mSelectedMediaFile.getCompressedUri();
        else
            uri = mSelectedMediaFile.getUri();

        if (uri == null)
            return "";
        String result = uri;
        if (uri.startsWith("content://")) {
            result = FileUtils.getRealPathFromURI(this, Uri.parse(uri));
        }
        CampusLogger.log(TAG, result);
        return result;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_new_wall_post);

        setTitle(getString(R.string.wall_post_new));
        setToolbarBackgroundResource(R.color.post_header_background);
        setNavigationIcon(R.drawable.icon_close);

        // Binding must follow setContentView, because the bound views are looked up in the
        // inflated layout and are used right after.
        ButterKnife.bind(this);

        //get extras
        if (getIntent() != null) {
            mWallId = getIntent().getIntExtra(KEY_WALL_ID, 0);
            mWallType = getIntent().getStringExtra(KEY_WALL_TYPE);
        }

        // The post button starts disabled; only updateButtonsState enables it later.
        addToolbarButton(R.drawable.icon_post_on_wall_button_disabled, 0, R.id.wall_post_new, this);
        changeButtonEnabledState(R.id.wall_post_new, false);

        ((KalturaImage) mPosterImage).getImageThumbByEntryIdWithPosterName(CampusConfig.getInstance(this).getUserPicture(), 50, 50, CampusConfig.getInstance(this).getUserName());
        ((CustomTextView) mFullname).setText(CampusConfig.getInstance(this).getUserName());
        // The time shown here is captured once when the screen opens and is later returned as
        // wall_post_time.
        this.mPostDate.setText(getCurrentTime());

        //set progressbar color
        mPostUploadingIndicatorView.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(this, android.R.color.white), PorterDuff.Mode.SRC_IN);

        //show keyboard
        new Handler().postDelayed(() -> Utils.showKeyboard(this, mInput), 100);

        // Every edit recomputes the post button, since non-blank text alone is enough to enable
        // it.
        mInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateButtonsState();
            }
        });

        // Records an analytics event each time the screen is created.
        Answers.getInstance().logCustom(new CustomEvent("ui.wall-post-controller"));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Unregistering first prevents a second registration when onResume runs again. Sticky
        // registration delivers the latest PubnubEvent posted while the screen was stopped, so an
        // upload result that arrived in the background is not lost.
        EventBus.getDefault().unregister(this);
        EventBus.getDefault().registerSticky(this);
    }

    @Override
    protected void onStop() {
        // Outside the started state only sticky events can still reach this screen on the next
        // resume.
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Override
    protected void loadData() {
    }

    @Override
    public void setEmptyView(String noDataText) {

    }

    /**
     * Three cases for the post button: an attachment is uploading, so nothing happens; an
     * attachment is shown but not encoded, so a pending post is stored and the result asks not to
     * post; otherwise the result asks to post. A portfolio item has mIsEncoded true, so it takes
     * the last branch.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.wall_post_new) {
            if (isNeedToUpload() && mIsUploading) //Uploading in process, can not make a post
                return;

            if (isNeedToUpload() && !mIsEncoded) { //Uploading not finished, make a post and add to pending
                // The pending post carries everything needed to publish later: file, both ids,
                // text, wall id and type, and the user id.
                WallPendingPostDTO pendingPost = new WallPendingPostDTO();
                pendingPost.setAttachment(mSelectedMediaFile);
                pendingPost.setAttachmentId(mAttachmentId);
                pendingPost.setAttachmentEntryId(mAttachmentEntryId);
                pendingPost.setPostText(mInput.getText().toString());
                pendingPost.setWallId(mWallId);
                pendingPost.setWallType(mWallType);
                pendingPost.setUserId(getCampusConfig().getUserId());
                // Stored under the entry id, so the pending post can be matched to later upload
                // messages by that key.
                PubnubController.getInstance(this).addPendingPost(mAttachmentEntryId, pendingPost);
                setResultAndFinish(false);
            } else {
                setResultAndFinish(true);
            }
        }
    }

    /**
     * Line breaks become HTML breaks, e.g. "a\r\nb" and "a\nb" both become "a<br />\nb".
     * Attachment extras are added only when the entry id is non-empty and a media file is set.
     */
    private void setResultAndFinish(boolean requestToPost) {
        Intent intent = new Intent();
        String postText = mInput.getText().toString().replaceAll("(\r\n|\n)", "<br />\n"); //convert line breaks to HTML breaks
        intent.putExtra("wall_post_text", postText);
        intent.putExtra("wall_post_time", mPostDate.getText().toString());
        intent.putExtra("wall_type", mWallType);
        intent.putExtra("wall_request_to_post", requestToPost);
        if (!TextUtils.isEmpty(mAttachmentEntryId) && mSelectedMediaFile != null) {
            intent.putExtra("wall_post_attachment_entry_id", mAttachmentEntryId);
            intent.putExtra("wall_post_attachment_title", mSelectedMediaFile.getTitle());
            intent.putExtra("wall_post_attachment_type", mSelectedMediaFile.getPostContentType());
        }

        // The result is always OK; wall_request_to_post tells the caller whether to publish now.
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * Reacts only to messages whose id matches the uploaded attachment, and removes the sticky
     * event so it is not redelivered on the next resume. State changes are posted to the container
     * view, so they run on the UI thread. An uploaded message supplies the entry id, an encoded
     * one sets the flag, and any matching message ends the uploading state.
     */
    @SuppressWarnings("unused")
    public void onEvent(PubnubEvent event) {
        if (event == null || event.pubnubMessage == null) {
            return;
        }

        if (!TextUtils.isEmpty(mAttachmentId) && mAttachmentId.equals(event.pubnubMessage.getId())) {
            EventBus.getDefault().removeStickyEvent(event);
            mContainerView.post(() -> {
                if (event.pubnubMessage.isUploaded()) {
                    mAttachmentEntryId = event.pubnubMessage.getEntryId();
                } else if (event.pubnubMessage.isEncoded()) {
                    mIsEncoded = true;
                }
                setUploading(false);
            });

        }
    }

    /**
     * The button depends on Utils.isOnline, so a connectivity change must re-evaluate it.
     */
    @Override
    public void onEvent(@NonNull ConnectionStateChangeEvent event) {
        updateButtonsState();
    }

    /**
     * Hiding the attachment container makes isNeedToUpload false, while mSelectedMediaFile is kept
     * for undo. Undo goes back through attachMediaFile, which restarts the upload for a local file
     * or takes the portfolio path when mIsFromPortfolio is set.
     */
    private void removeAttachment() {
        mPostTitleView.setText("");
        mPostImageView.setImageBitmap(null);
        mAttachmentContainer.setVisibility(View.GONE);
        mTakePhotoView.setVisibility(View.VISIBLE);
        mPlayVideoButton.setVisibility(View.GONE);
        mAttachmentEntryId = null;
        mIsEncoded = false;
        cancelUploading();

        //show undo snackbar
        Snackbar snackbar = Snackbar.make(mContainerView, R.string.new_wall_post_attachment_delete_msg, Snackbar.LENGTH_LONG)
                .setActionTextColor(ContextCompat.getColor(this, android.R.color.white)).setAction(R.string.common_undo, v -> {
                    attachMediaFile(mSelectedMediaFile);
                });
        //keep the snackbar above the footer
        View snackView = snackbar.getView();
        // The snackbar's bottom margin is raised by the footer height so the footer stays visible;
        // only Coordinator and Frame layout params are adjusted.
        ViewGroup.LayoutParams vl = snackView.getLayoutParams();
        if (vl instanceof CoordinatorLayout.LayoutParams) {
            ((CoordinatorLayout.LayoutParams) vl).bottomMargin = mFooterView.getHeight();
        } else if (vl instanceof FrameLayout.LayoutParams) {
            ((FrameLayout.LayoutParams) vl).bottomMargin = mFooterView.getHeight();
        }
        snackView.setLayoutParams(vl);

        snackbar.show();
    }

    /**
     * True only while a media file is selected and its attachment container is visible; a removed
     * attachment counts as nothing to upload.
     */
    private boolean isNeedToUpload() {
        return mSelectedMediaFile != null && mAttachmentContainer.getVisibility() == View.VISIBLE;
    }

    /**
     * Formats the current time as, for example, "3:07 PM", using the US locale, and inserts it
     * into the wall_post_current_time string.
     */
    private String getCurrentTime() {
        SimpleDateFormat fmt = new SimpleDateFormat("h:mm a", Locale.US);
        fmt.setCalendar(GregorianCalendar.getInstance());
        String dateFormatted = fmt.format(GregorianCalendar.getInstance().getTime());

        return String.format(getString(R.string.wall_post_current_time), dateFormatted);
    }

    /**
     * A running upload is cancelled before a new one starts, so only one request is tracked at a
     * time. uploadingVer is fixed at 2, so the OkHttp path runs; cases 0 and 1 are reached only if
     * that local is changed.
     */
    private void uploadMediaFile() {
        if (mIsUploading) {
            cancelUploading();
        }
        setUploading(true);
        PubnubController pubnubController = PubnubController.getInstance(this);
        // Subscribing here lets the processing messages for this attachment reach onEvent.
        pubnubController.subscribe();

        CampusLogger.log(UPLOADING_TAG, "Uploading started");

        int uploadingVer = 2;

        switch (uploadingVer) {
            case 0:
                CampusLogger.log(UPLOADING_TAG, "Native uploading method.");
                // Like the other paths, sends the compressed copy when one exists and labels the
                // media "image" or "video".
                mFileUploadTask = new FileUploadTask(mSelectedMediaFile.getCompressedUri() != null ? mSelectedMediaFile.getCompressedUri() : mSelectedMediaFile.getUri(),
                        mSelectedMediaFile.getType() == MediaFile.Type.IMAGE ? "image" : "video", this);

                mFileUploadTask.setCallback(this);
                mFileUploadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                break;
            case 1:
                CampusLogger.log(UPLOADING_TAG, "Ion uploading method.");

                uploadFileIon();
                break;

            case 2:
                CampusLogger.log(UPLOADING_TAG, "OkHttp uploading method.");

                uploadFileOk();
                break;

            default:
                break;
        }
    }

    /**
     * Aborts without a request, clearing the uploading state, when there is no session or the file
     * is missing or too large. Otherwise it posts a multipart form with channel, service, media
     * type and the file, authorized with the session's upload key, to the session's upload url.
     */
    private void uploadFileOk() {
        LoginResponse session = CampusConfig.getInstance(this).getSession();
        if (session == null) {
            setUploading(false);
            return;
        }

        String channel = CampusConfig.getInstance(this).getPubnubChannel();
        String uri;
        if (mSelectedMediaFile.getCompressedUri() != null) {
            uri = mSelectedMediaFile.getCompressedUri();
        } else {
            uri = mSelectedMediaFile.getUri();
        }
        String contentType = mSelectedMediaFile.getType() == MediaFile.Type.IMAGE ? "image" : "video";
        MediaType mediaType = MediaType.parse(contentType);
        File uploadingFile = FileUtils.getFile(this, uri);

        // Check file exists
        if (uploadingFile == null || !uploadingFile.exists()) {
            setUploading(false);
            return;
        }

        // check if large file
        if (uploadingFile.length() > 299999999L) {
            // Files longer than 299999999 bytes are rejected with an alert before any request is
            // sent.
            AlertUtil.alert(this, getString(R.string.video_uploading_file_size_error),
                    getString(R.string.error));
            setUploading(false);
            return;
        }

        // Connect, write and read each time out after 60 seconds.
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .build();

        RequestBody requestBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("channel", channel)
                .addFormDataPart("service", "kaltura")
                .addFormDataPart("media_type", contentType)
                .addFormDataPart("datafile", uploadingFile.getName(), RequestBody.create(mediaType, uploadingFile))
                .build();

        Request request = new Request.Builder()
                .header("Authorization", session.media_upload_key)
                .url(session.media_upload_url)
                .post(requestBody)
                .build();

        // The callbacks run on an OkHttp background thread. The id is handed to onUploaded on the
        // UI thread only for the current call, and onFailed does nothing.
        mUploadCall = okHttpClient.newCall(request);
        mUploadCall.enqueue(new okhttp3.Callback() {

            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                CampusLogger.logE("Media uploading", "Error: " + e.getMessage());
                onFailed();
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                try {
                    // A response without a body is treated as a failure.
                    if (response.body() == null) {
                        onFailed();
                        return;
                    }
                    String result = response.body().string();
                    CampusLogger.log("Media uploading", result);
                    // Every top-level key is scanned, and each value that is an object with an
                    // "id" yields an id. For example, {"file":{"id":"42"}} leads to
                    // onUploaded("42"). If several match, the last one posted wins. Input that is
                    // not a JSON object raises JSONException and goes to onFailed.
                    final JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.length() > 0) {
                        for (Iterator<String> iter = jsonObject.keys(); iter.hasNext(); ) {
                            String key = iter.next();
                            Object obj = jsonObject.get(key);
                            if (obj instanceof JSONObject && ((JSONObject) obj).has("id")) {
                                String id = ((JSONObject) obj).getString("id");
                                mContainerView.post(() -> {
                                    // The identity check drops responses from calls that were
                                    // cancelled or replaced, since cancelUploading nulls
                                    // mUploadCall and a new upload overwrites it.
                                    if (call == mUploadCall)
                                        onUploaded(id);
                                });
                            }
                        }
                    }
                } catch (JSONException e) {
                    CampusLogger.logE("Media uploading", e.getMessage());
                    onFailed();
                }
            }
        });

    }

    /**
     * Sends the same form fields as uploadFileOk plus a "name" part, through Ion with a 60000 ms
     * timeout, and passes each id found in the response straight to onUploaded.
     */
    private void uploadFileIon() {
        LoginResponse session = CampusConfig.getInstance(this).getSession();
        if (session == null)
            return;

        String channel = CampusConfig.getInstance(this).getPubnubChannel();

        String uri;
        if (mSelectedMediaFile.getCompressedUri() != null) {
            uri = mSelectedMediaFile.getCompressedUri();
        } else {
            uri = mSelectedMediaFile.getUri();
        }

        List<Part> params = new ArrayList<>();
        params.add(new StringPart("channel", channel));
        params.add(new StringPart("service", "kaltura"));
        params.add(new StringPart("media_type", mSelectedMediaFile.getType() == MediaFile.Type.IMAGE ? "image" : "video"));
        params.add(new StringPart("name", FileUtils.getFile(this, uri).getName()));

        Ion.with(this)
                .load(session.media_upload_url)
                .setHeader("Authorization", session.media_upload_key)
                .setTimeout(60 * 1000)
                .setMultipartFile("datafile", FileUtils.getFile(this, uri))
                .addMultipartParts(params)
                .asString()
                .setCallback((e, result) -> {
                    if (e != null) {
                        CampusLogger.logE("Media uploading", e.getMessage());
                        onFailed();
                        return;
                    }
                    CampusLogger.log("Media uploading", result);
                    if (!TextUtils.isEmpty(result)) {
                        // parse response and extract id
                        try {
                            final JSONObject jsonObject = new JSONObject(result);
                            if (jsonObject.length() > 0) {
                                for (Iterator<String> iter = jsonObject.keys(); iter.hasNext(); ) {
                                    String key = iter.next();
                                    Object obj = jsonObject.get(key);
                                    if (obj instanceof JSONObject && ((JSONObject) obj).has("id")) {
                                        String id = ((JSONObject) obj).getString("id");
                                        onUploaded(id);
                                    }
                                }
                            }
                        } catch (JSONException ex) {
                            CampusLogger.logE("Media uploading","Error: " + ex.getMessage());
                            onFailed();
                        }
                    }
                });
    }

    /**
     * Unsubscribing stops PubNub messages for the abandoned upload. Nulling mUploadCall makes the
     * guard in the OkHttp callback ignore any late response. The flag is cleared last so the
     * button is re-evaluated.
     */
    private void cancelUploading() {
        PubnubController.getInstance(this).unsubscribe();
        // mFileUploadTask and the OkHttp request can be cancelled here; the Ion request is not
        // tracked by this method.
        if (mFileUploadTask != null && mFileUploadTask.getStatus() != AsyncTask.Status.FINISHED)
            mFileUploadTask.cancel(true);
        if (mUploadCall != null) {
            mUploadCall.cancel();
            mUploadCall = null;
        }
        setUploading(false);
    }

    /**
     * On devices without a camera feature, the photo and video capture items are hidden and only
     * the gallery and portfolio options remain.
     */
    private void showTakePhotoPopupMenu() {
        PopupMenu popupMenu = new PopupMenu(this, mTakePhotoView);
        popupMenu.setOnMenuItemClickListener(this);
        popupMenu.inflate(R.menu.menu_wall_post_photo_popup);

        if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
            popupMenu.getMenu().findItem(R.id.wall_take_photo).setVisible(false);
            popupMenu.getMenu().findItem(R.id.wall_take_video).setVisible(false);
        }
        popupMenu.show();
    }

    /**
     * Each choice hides the keyboard before leaving the screen. The gallery uses request code 100,
     * which onActivityResult handles. The method always returns true, consuming the click.
     */
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        if (item.getItemId() == R.id.wall_choose_gallery) {
            Utils.hideKeyboard(this, mInput);
            ViewUtils.startActivityForResultAnim(this, ImageGalleryActivityAutoBundle.builder(true, true).build(this), 100);
        } else if (item.getItemId() == R.id.wall_choose_gallery_video) {
            Utils.hideKeyboard(this, mInput);
            chooseVideoFromGallery();
        } else if (item.getItemId() == R.id.wall_take_photo) {
            Utils.hideKeyboard(this, mInput);
            takeNewPhoto();
        } else if (item.getItemId() == R.id.wall_take_video) {
            Utils.hideKeyboard(this, mInput);
            takeNewVideo();
        } else if (item.getItemId() == R.id.wall_select_portfolio) {
            Utils.hideKeyboard(this, mInput);
            openPortfolio(this);
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result clears the portfolio flag, so an attachment from the gallery or
        // camera is treated as local. Request 100 is the gallery started in onMenuItemClick, and
        // ACTION_ATTACH_MEDIA_FILE is the details screen started from handleResult.
        mIsFromPortfolio = false;
        //on ok from media selector
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            attachMediaFile(data.<MediaFile>getParcelableExtra("bundle_key_media_file"));
        }
        //on ok from video/photo making screen
        else if (requestCode == ImageGalleryDetailsActivity.ACTION_ATTACH_MEDIA_FILE && resultCode == Activity.RESULT_OK) {
            attachMediaFile(data.<MediaFile>getParcelableExtra("bundle_key_media_file"));
        } else if (requestCode == 250 && resultCode == Activity.RESULT_OK) {
            MediaFile mediaFile = data.getParcelableExtra("bundle_key_media_file");
            if (mediaFile == null) {
                return;
            }
            mediaFromPortfolio(mediaFile);
        }
    }

    /********************************* Media related methods *********************************/
    private void attachMediaFile(MediaFile mediaFile) {
        // Null is ignored. With the portfolio flag set, this is the undo of a portfolio
        // attachment, so no upload is needed. Otherwise the file is shown as a local attachment
        // and uploaded.
        if (mediaFile == null)
            return;

        if (mIsFromPortfolio) {
            mediaFromPortfolio(mediaFile);
            return;
        }

        mSelectedMediaFile = mediaFile;

        mPostTitleView.setText(mediaFile.getTitle());
        mAttachmentContainer.setVisibility(View.VISIBLE);
        mAttachmentUploadingContainer.setVisibility(View.GONE);
        mTakePhotoView.setVisibility(View.GONE);

        // Images load from the original uri with memory and disk caching off. Videos get a
        // thumbnail built from the compressed path when one exists.
        if (mediaFile.isImage()) {
            ImageLoaderHelper.getImageLoader(this).displayImage(mSelectedMediaFile.getUri(), mPostImageViewLocal,
                    new DisplayImageOptions.Builder()
                            .cacheInMemory(false)
                            .cacheOnDisk(false)
                            .imageScaleType(ImageScaleType.NONE_SAFE).build()
            );

            mPostImageViewLocal.setVisibility(View.VISIBLE);
            mPostImageView.setVisibility(View.GONE);

            uploadMediaFile();
        } else {
            String contentUrl = getFilePath(true);
            mPostImageViewLocal.setImageBitmap(ThumbnailUtils.createVideoThumbnail(contentUrl, MediaStore.Images.Thumbnails.FULL_SCREEN_KIND));

            uploadMediaFile();

            mPostImageViewLocal.setVisibility(View.VISIBLE);
            mPostImageView.setVisibility(View.GONE);
        }
        // The scroll waits 300 ms so the newly shown attachment has been laid out before scrolling
        // to the bottom.
        new Handler().postDelayed(() -> mPostScrollContentView.fullScroll(View.FOCUS_DOWN), 300);
    }

    /**
     * Routing flag changes through here keeps the button and the indicator in step with
     * mIsUploading.
     */
    private void setUploading(boolean isUploading) {
        mIsUploading = isUploading;
        updateButtonsState();
    }

    /**
     * The button is enabled only when online and either the trimmed text is non-empty or the
     * upload is idle with an entry id. For example, text "  " with no entry id gives disabled,
     * while empty text with entry id "abc" and no upload gives enabled. The drawable follows the
     * same condition. The play button shows only for a video that is not uploading.
     */
    private void updateButtonsState() {
        changeButtonEnabledState(R.id.wall_post_new, Utils.isOnline(this) && (mInput.getText().toString().trim().length() > 0 || (!mIsUploading && mAttachmentEntryId != null)));
        changeButtonDrawableId((Utils.isOnline(this) && (mInput.getText().toString().trim().length() > 0 || (!mIsUploading && mAttachmentEntryId != null))) ?
                R.drawable.icon_post_on_wall_button : R.drawable.icon_post_on_wall_button_disabled, R.id.wall_post_new);
        mAttachmentUploadingContainer.setVisibility(mIsUploading ? View.VISIBLE : View.GONE);
        if (mIsUploading)
            mAttachmentUploadingText.setText(getResources().getText(R.string.new_wall_post_attachment_uploading));
        else
            mAttachmentUploadingText.setText(getResources().getText(R.string.new_wall_post_attachment_compressing));
        mPlayVideoButton.setVisibility(!mIsUploading && mSelectedMediaFile != null && !mSelectedMediaFile.isImage() ? View.VISIBLE : View.GONE);
    }

    /**
     * Only REQUEST_WRITE_STORAGE is handled: a grant retries takeNewPhoto, and a denial or empty
     * result shows a snackbar.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == REQUEST_WRITE_STORAGE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                takeNewPhoto();
            } else {
                Snackbar.make(mContainerView, R.string.new_wall_post_error_write_permissions, Snackbar.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Set by mediaFromPortfolio and cleared on every activity result; onPostImageClick and
     * attachMediaFile branch on it.
     */
    private boolean mIsFromPortfolio = false;

    /**
     * Captured photos and videos go first to the details screen, whose result returns as
     * ACTION_ATTACH_MEDIA_FILE; other actions are ignored.
     */
    @Override
    public void handleResult(int action, @NonNull MediaFile mediaFile) {
        if (action == REQUEST_RECORD_VIDEO) {
            ViewUtils.startActivityForResultAnim(this, ImageGalleryDetailsActivityAutoBundle.builder(mediaFile).build(this), ImageGalleryDetailsActivity.ACTION_ATTACH_MEDIA_FILE);
        } else if (action == REQUEST_TAKE_PHOTO) {
            ViewUtils.startActivityForResultAnim(this, ImageGalleryDetailsActivityAutoBundle.builder(mediaFile).build(this), ImageGalleryDetailsActivity.ACTION_ATTACH_MEDIA_FILE);
        }
    }

    /**
     * Only stores the id; the upload stays marked as in progress until a matching PubnubEvent
     * arrives.
     */
    @Override
    public void onUploaded(String attachmentId) {
        this.mAttachmentId = attachmentId;
    }

    @Override
    public void onFailed() {

    }

    /**
     * A portfolio item already has an entry id, so no upload starts. The entry id, encoded flag
     * and idle state are set directly, and the 64x64 thumbnail is fetched by entry id.
     */
    private void mediaFromPortfolio(MediaFile mediaFile) {
        mSelectedMediaFile = mediaFile;
        mPostTitleView.setText(mediaFile.getTitle());

        mPostImageView.getImageThumbByEntryId(mediaFile.getEntryId(), 64, 64);
        mPostImageViewLocal.setVisibility(View.GONE);
        mPostImageView.setVisibility(View.VISIBLE);

        mAttachmentEntryId = mediaFile.getEntryId();
        mIsEncoded = true;
        mIsUploading = false;
        mIsFromPortfolio = true;
        mAttachmentContainer.setVisibility(View.VISIBLE);
        mTakePhotoView.setVisibility(View.GONE);
        updateButtonsState();
    }
}

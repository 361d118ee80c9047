/*
 * Shows a picked media file before it is attached, lets the user type a title for it, and hands
 * the file back to the caller. onCreate restores mMediaFile through the generated auto-bundle
 * binder and adds a disabled Post button to the toolbar. It then shows either the image, bypassing
 * the loader's caches, or a video thumbnail that opens a player when tapped. A non-blank title
 * enables Post, and onClick then stores the title on mMediaFile and finishes with RESULT_OK,
 * putting the file in the result under BUNDLE_KEY_MEDIA_FILE.
 */
package com.ixletix.android.campus.navigation.activity.gallery;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.ixletix.android.campus.R;
import com.ixletix.android.campus.domain.misc.ToolbarLayout;
import com.ixletix.android.campus.model.MediaFile;
import com.ixletix.android.campus.offlinemode.VideoPlayerActivityAutoBundle;
import com.ixletix.android.campus.offlinemode.util.FileUtils;
import com.ixletix.android.campus.ui.base.activity.AbstractToolsActivity;
import com.ixletix.android.campus.util.CampusLogger;
import com.ixletix.android.campus.util.ImageLoaderHelper;
import com.ixletix.android.campus.util.Utils;
import com.ixletix.android.campus.util.ViewUtils;
import com.zalnevex.autobundle.AutoBundleField;

@ToolbarLayout(R.layout.toolbar_layout)
public class ImageGalleryDetailsActivity extends AbstractToolsActivity implements View.OnClickListener,
        TextWatcher {

    private static final String TAG = ImageGalleryDetailsActivity.class.getSimpleName();

    public static final String BUNDLE_KEY_MEDIA_FILE = "bundle_key_media_file";
    public static final int ACTION_ATTACH_MEDIA_FILE = 101;

    @BindView(R.id.image_view)
    protected ImageView mImageView;

    @BindView(R.id.play_video_button)
    protected View mPlayButtonView;

    @BindView(R.id.touch_image_view)
    protected ImageView mTouchImageView;

    @BindView(R.id.file_title)
    protected EditText mFileTitleEditView;

    private View mPostButtonView;

    private TextView mPostButtonTextView;

    /**
     * Filled by the auto-bundle binder in onCreate; if it is still null there, the activity logs
     * and finishes before any view uses it.
     */
    @AutoBundleField
    public MediaFile mMediaFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_image_gallery_details);

        ButterKnife.bind(this);

        // A recreated instance reads the field from the saved bundle, and a fresh launch reads it
        // from the launching intent's extras.
        if (savedInstanceState != null) {
            ImageGalleryDetailsActivityAutoBundle.bind(this, savedInstanceState);
        } else {
            ImageGalleryDetailsActivityAutoBundle.bind(this, getIntent());
        }

        setToolbarBackgroundResource(R.color.course_module_content_toolbar_color);
        setNavigationIcon(R.drawable.icon_toolbar_navigation_back_light);

        // Post button
        mPostButtonView = LayoutInflater.from(this).inflate(R.layout.toolbar_text_button, null, false);
        // Both the container and its text start disabled, and only onTextChanged turns them on, so
        // Post cannot be pressed before a non-blank title exists.
        mPostButtonView.setEnabled(false);

        mPostButtonTextView = mPostButtonView.findViewById(R.id.text);
        mPostButtonTextView.setText(R.string.image_gallery_post);
        mPostButtonTextView.setEnabled(false);
        addToolbarButton(mPostButtonView, R.id.toolbar_post, this);

        // The toolbar is set up before this check, but finish plus return stops every later line
        // from dereferencing a null mMediaFile.
        if (mMediaFile == null) {
            // there is no media file
            CampusLogger.logE(TAG, "No media file.");
            finish();
            return;
        }

        if (mMediaFile.isImage()) {
            // show image
            ImageLoader imageLoader = ImageLoaderHelper.getImageLoader(this);
            // The URI is evicted from both caches and displayed with caching off, so the image is
            // always decoded again from the URI and content replaced at the same URI is never
            // shown from an earlier copy.
            imageLoader.getDiskCache().remove(mMediaFile.getUri());
            imageLoader.getMemoryCache().remove(mMediaFile.getUri());

            mTouchImageView.setVisibility(View.VISIBLE);
            mImageView.setVisibility(View.GONE);

            ImageLoaderHelper.getImageLoader(this).displayImage(mMediaFile.getUri(), mTouchImageView,
                    new DisplayImageOptions.Builder().cacheInMemory(false).cacheOnDisk(false)
                            .imageScaleType(ImageScaleType.NONE_SAFE).build());
        } else {
            // show video thumbnail
            Bitmap img = ThumbnailUtils.createVideoThumbnail(FileUtils.getPath(this, Uri.parse(mMediaFile.getUri())),
                    2);

            mImageView.setVisibility(View.VISIBLE);
            mTouchImageView.setVisibility(View.GONE);

            mImageView.setImageBitmap(img);
            // Only the video branch makes the plain image view clickable, and that is the only way
            // onClick's image_view branch can run.
            mImageView.setOnClickListener(this);
            mPlayButtonView.setVisibility(View.VISIBLE);
        }

        mFileTitleEditView.addTextChangedListener(this);

        // Show keyboard
        new Handler().postDelayed(() -> Utils.showKeyboard(this, mFileTitleEditView), 50);
    }

    @Override
    protected void loadData() {

    }

    @Override
    public void setEmptyView(String noDataText) {

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.toolbar_post) {
            // Hide keyboard
            Utils.hideKeyboard(this, mFileTitleEditView);

            // The title is stored as typed, untrimmed, although the enable check trims it; for
            // example " Notes " keeps its spaces.
            mMediaFile.setTitle(mFileTitleEditView.getText().toString());

            Intent intent = new Intent();
            intent.putExtra(BUNDLE_KEY_MEDIA_FILE, mMediaFile);
            setResult(RESULT_OK, intent);
            finish();
        } else if (v.getId() == R.id.image_view && !mMediaFile.isImage()) {
            // Only content URIs are resolved to a filesystem path; any other URI string is used
            // unchanged before the file scheme is prefixed for the player.
            String contentUrl = mMediaFile.getUri();

            if (mMediaFile.getUri().startsWith("content://")) {
                contentUrl = FileUtils.getRealPathFromURI(this, Uri.parse(mMediaFile.getUri()));
            }

            ViewUtils.startActivityAnim(this, VideoPlayerActivityAutoBundle.builder("file://" + contentUrl).build
                    (this));
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Enable/disable post button
        mPostButtonTextView.setEnabled(s.toString().trim().length() > 0);
        // Trimming means whitespace alone does not count: "   " gives length 0 and disables Post,
        // while " a " gives 1 and enables it.
        mPostButtonView.setEnabled(s.toString().trim().length() > 0);
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar up arrow behaves like back, so no result is set and the caller receives
            // the default RESULT_CANCELED.
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}

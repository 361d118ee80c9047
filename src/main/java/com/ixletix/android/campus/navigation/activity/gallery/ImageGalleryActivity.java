/*
 * Shows the device's images and/or videos, newest first, in a three-column grid and returns the
 * one the user picks. The two flags come from the launching intent, or from the saved state after
 * a restart, and decide which media types queryMediaFiles selects. loadData gets the read-storage
 * permission first, then reads the MediaStore on a background task and sets the adapter on
 * success. Bound cells post a MediaFileSelectedEvent that onEvent handles. A tap starts
 * ImageGalleryDetailsActivity for a result, and onActivityResult passes an OK result on to this
 * screen's caller and closes the screen.
 */
package com.ixletix.android.campus.navigation.activity.gallery;

import android.Manifest;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixletix.android.campus.R;
import com.ixletix.android.campus.domain.misc.ToolbarLayout;
import com.ixletix.android.campus.model.MediaFile;
import com.ixletix.android.campus.model.event.MediaFileSelectedEvent;
import com.ixletix.android.campus.navigation.activity.ImageBrowserActivityAutoBundle;
import com.ixletix.android.campus.offlinemode.VideoPlayerActivityAutoBundle;
import com.ixletix.android.campus.ui.base.activity.AbstractToolsActivity;
import com.ixletix.android.campus.util.ImageLoaderHelper;
import com.ixletix.android.campus.util.PermissionUtils;
import com.ixletix.android.campus.util.ViewUtils;
import com.ixletix.android.campus.view.gallery.GalleryViewHolder;
import com.nanotasks.Completion;
import com.nanotasks.Tasks;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.zalnevex.autobundle.AutoBundleField;

import java.util.ArrayList;
import java.util.List;

/**
 * Gallery picker: a grid of the device's images and/or videos, newest first. A tapped file goes
 * to {@link ImageGalleryDetailsActivity} for its title, and the file it returns is this screen's
 * result under {@link ImageGalleryDetailsActivity#BUNDLE_KEY_MEDIA_FILE}. A long press previews
 * the file.
 */
@ToolbarLayout(R.layout.toolbar_layout)
public class ImageGalleryActivity extends AbstractToolsActivity {

    /**
     * Request code that onRequestPermissionsResult matches before it acts on a permission answer.
     */
    private static final int REQUEST_READ_STORAGE = 110;

    /**
     * Set once the user refuses the read permission, so loadData stops asking on each call until
     * the permission is granted.
     */
    private boolean mReadPermissionDenied;

    /**
     * Both flags are required by ImageGalleryActivityAutoBundle.bind when read from a bundle. If
     * both are false, the query returns an empty list.
     */
    @AutoBundleField
    public boolean mShowImages;
    @AutoBundleField
    public boolean mShowVideos;

    @BindView(R.id.recycler_view)
    protected RecyclerView mRecyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_gallery);
        ButterKnife.bind(this);
        // A restored state holds the flags written by onSaveInstanceState. A fresh start reads
        // them from the intent extras.
        if (savedInstanceState != null) {
            ImageGalleryActivityAutoBundle.bind(this, savedInstanceState);
        } else {
            ImageGalleryActivityAutoBundle.bind(this, getIntent());
        }

        setToolbarBackgroundResource(R.color.course_module_content_toolbar_color);
        setNavigationIcon(R.drawable.icon_toolbar_navigation_back_light);
        setTitle(R.string.gallery_title);

        // Three columns, filled with the items in the order the query returns them, newest first.
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
    }

    /**
     * Runs on every resume; the files are read once, after the read permission is granted.
     */
    @Override
    protected void loadData() {
        // An adapter is only set after a successful load, so a non-null adapter means the files
        // are already shown.
        if (mRecyclerView.getAdapter() != null) {
            return;
        }
        // After a refusal, nothing happens until the permission is granted outside this screen.
        if (mReadPermissionDenied && ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // If this returns false, loading stops here. A grant arrives in
        // onRequestPermissionsResult, which calls loadData again.
        if (!PermissionUtils.askIfNotGranted(this, Manifest.permission.READ_EXTERNAL_STORAGE, REQUEST_READ_STORAGE)) {
            return;
        }
        setLoading(true);
        final Context context = getApplicationContext();
        Tasks.executeInBackground(this, () -> queryMediaFiles(context), new Completion<List<MediaFile>>() {
            @Override
            public void onSuccess(Context ctx, List<MediaFile> files) {
                setLoading(false);
                // Setting the adapter also marks the data as loaded for the check at the top of
                // loadData.
                mRecyclerView.setAdapter(new GalleryAdapter(files));
            }

            @Override
            public void onError(Context ctx, Exception e) {
                // The adapter stays null, so a later loadData call tries the query again.
                setLoading(false);
                Log.e("ImageGalleryActivity", "Could not read media files", e);
            }
        });
    }

    /**
     * Reads the chosen media types from the MediaStore, newest first. Each file gets the content
     * URI of its own type, as the details screen and the image loader expect.
     */
    private List<MediaFile> queryMediaFiles(Context context) {
        List<MediaFile> files = new ArrayList<>();
        List<String> types = new ArrayList<>();
        // The type constants go in as strings because they are bound to the "?" placeholders of
        // the selection.
        if (mShowImages) types.add(String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE));
        if (mShowVideos) types.add(String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO));
        // With no type chosen, no query runs.
        if (types.isEmpty()) {
            return files;
        }
        StringBuilder selection = new StringBuilder();
        // For both types this builds "media_type=? OR media_type=?" with the arguments "1" and
        // "3", the image and video constants. For one type it builds a single clause.
        for (int i = 0; i < types.size(); i++) {
            selection.append(i == 0 ? "" : " OR ").append(MediaStore.Files.FileColumns.MEDIA_TYPE).append("=?");
        }
        // The loop reads these columns by position (0 id, 1 type, 2 name, 3 bucket), so their
        // order must match the getLong/getInt/getString indexes below.
        String[] projection = {
                MediaStore.Files.FileColumns._ID,
                MediaStore.Files.FileColumns.MEDIA_TYPE,
                MediaStore.Files.FileColumns.DISPLAY_NAME,
                MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME
        };
        Cursor cursor = context.getContentResolver().query(MediaStore.Files.getContentUri("external"), projection,
                selection.toString(), types.toArray(new String[0]), MediaStore.Files.FileColumns.DATE_ADDED + " DESC");
        // The resolver gives no cursor when the media provider is missing.
        if (cursor == null) {
            return files;
        }
        try {
            while (cursor.moveToNext()) {
                long id = cursor.getLong(0);
                // Only image and video rows are selected, so any row that is not a video is
                // treated as an image.
                boolean isVideo = cursor.getInt(1) == MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO;
                Uri uri = ContentUris.withAppendedId(isVideo ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                        : MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
                files.add(new MediaFile(isVideo ? MediaFile.Type.VIDEO : MediaFile.Type.IMAGE, uri.toString(),
                        cursor.getString(2), cursor.getString(3)));
            }
        } finally {
            // The cursor is closed even when reading a row throws. That exception then reaches the
            // task's onError.
            cursor.close();
        }
        return files;
    }

    @Override
    public void setEmptyView(String noDataText) {

    }

    /**
     * Posted by {@link GalleryViewHolder}: a tap picks the file, a long press previews it.
     */
    public void onEvent(@NonNull MediaFileSelectedEvent event) {
        // preview is true for a long press and false for a tap.
        MediaFile file = event.mediaFile;
        if (event.preview) {
            // An image opens in the image browser with its title; any other file opens in the
            // video player.
            ViewUtils.startActivityAnim(this, file.isImage()
                    ? ImageBrowserActivityAutoBundle.builder(file.getUri()).mTitle(file.getTitle()).build(this)
                    : VideoPlayerActivityAutoBundle.builder(file.getUri()).build(this));
        } else {
            // The request code is the one onActivityResult checks to hand the details screen's
            // result on.
            ViewUtils.startActivityForResultAnim(this, ImageGalleryDetailsActivityAutoBundle.builder(file).build(this),
                    ImageGalleryDetailsActivity.ACTION_ATTACH_MEDIA_FILE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The titled file from the details screen is handed on to the caller as it is.
        if (requestCode == ImageGalleryDetailsActivity.ACTION_ATTACH_MEDIA_FILE && resultCode == RESULT_OK) {
            setResult(RESULT_OK, data);
            // A cancelled details screen leaves the gallery open so another file can be picked.
            finish();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_READ_STORAGE) {
            return;
        }
        // An empty result array, as for an interrupted request, counts as a refusal. Only the
        // first entry is checked because only one permission is asked for.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            mReadPermissionDenied = false;
            loadData();
        } else {
            mReadPermissionDenied = true;
            Snackbar.make(mRecyclerView, R.string.image_gallery_error_read_permissions, Snackbar.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Writes both flags, so the bind in onCreate finds the required keys after a restart.
        ImageGalleryActivityAutoBundle.pack(this, outState);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The toolbar's up arrow acts like the back button.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Adapter over the list from the background query. It is built once per successful load and
     * never changed afterwards.
     */
    private class GalleryAdapter extends RecyclerView.Adapter<GalleryViewHolder> {

        private final List<MediaFile> mFiles;

        GalleryAdapter(List<MediaFile> files) {
            mFiles = files;
        }

        @Override
        public GalleryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new GalleryViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_gallery, parent, false));
        }

        @Override
        public void onBindViewHolder(GalleryViewHolder holder, int position) {
            MediaFile file = mFiles.get(position);
            // The file is attached to the image view as its tag, so the cell's view carries the
            // MediaFile it shows.
            holder.imageView.setTag(file);
            // Holders are recycled, so an error left visible by a failed load of an earlier item
            // must be hidden again.
            holder.errorView.setVisibility(View.GONE);
            // The play button marks videos only.
            holder.playButton.setVisibility(file.isImage() ? View.GONE : View.VISIBLE);
            // The loader makes video thumbnails from video content URIs as well.
            ImageLoaderHelper.getImageLoader(ImageGalleryActivity.this).displayImage(file.getUri(), holder.imageView,
                    new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                            // Shows the cell's error view when the loader cannot load this URI.
                            holder.errorView.setVisibility(View.VISIBLE);
                        }
                    });
        }

        @Override
        public int getItemCount() {
            return mFiles.size();
        }
    }
}

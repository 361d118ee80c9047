/*
 * Base activity that lets subclasses capture or pick photos, videos and files through system
 * intents, optionally crop images, and receive each outcome as a MediaFile through handleResult.
 * Each public entry point first checks permissions. When askIfNotGranted returns false, the
 * intended action is recorded in mLatestRequestCode, and onRequestPermissionsResult replays it
 * once every permission is granted. Results come back in onActivityResult, which sends pick codes
 * through handlePickResult, crop results through handleCropResult and details-screen results
 * straight to handleResult. Camera and crop flows share one temp image whose MediaFile is held in
 * mTempMediaFile and saved with the instance state.
 */
package com.ixletix.android.campus.ui.base.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import com.newrelic.agent.android.instrumentation.BitmapFactoryInstrumentation;
import com.ixletix.android.campus.R;
import com.ixletix.android.campus.model.MediaFile;
import com.ixletix.android.campus.navigation.RoutingManager;
import com.ixletix.android.campus.navigation.activity.gallery.ImageGalleryDetailsActivity;
import com.ixletix.android.campus.navigation.activity.gallery.ImageGalleryDetailsActivityAutoBundle;
import com.ixletix.android.campus.navigation.activity.misc.ImageCropActivity;
import com.ixletix.android.campus.util.BitmapUtils;
import com.ixletix.android.campus.util.PermissionUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public abstract class AbstractMediaSelectActivity extends AbstractToolsActivity {

    /**
     * Request codes 200 to 206 serve both as startActivityForResult codes and as the
     * pending-action values stored in mLatestRequestCode.
     */
    public static final int REQUEST_TAKE_PHOTO = 200;

    /**
     * The name is fixed, so each new capture or gallery crop deletes and replaces the previous
     * temp image in the public Pictures directory.
     */
    private static final String FILENAME = "temp_image.jpg";

    public static final int REQUEST_TAKE_PHOTO_AND_CROP = 201;
    public static final int REQUEST_RECORD_VIDEO = 202;
    public static final int REQUEST_CHOOSE_FROM_GALLERY = 203;
    public static final int REQUEST_CHOOSE_FROM_GALLERY_AND_CROP = 204;
    public static final int REQUEST_CHOOSE_VIDEO_FROM_GALLERY = 205;
    public static final int REQUEST_CHOOSE_FILE_FROM_GALLERY = 206;

    private MediaFile mTempMediaFile;

    /**
     * Holds the action waiting on a permission grant. A value of 0 means none, and it is reset to
     * 0 after a replay.
     */
    private int mLatestRequestCode;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The temp file reference must outlive activity recreation while another app is in front,
        // or the capture result could not be located afterwards.
        outState.putParcelable("temp_media_file", mTempMediaFile);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Restored only while still null, so a temp file created after recreation is not replaced
        // by the saved one.
        if (mTempMediaFile == null) {
            mTempMediaFile = savedInstanceState.getParcelable("temp_media_file");
        }
    }

    public void takeNewPhoto() {
        takeNewPhoto(false);
    }

    public void takeNewPhoto(boolean crop) {
        // When askIfNotGranted returns false, the crop choice is remembered and the whole call is
        // repeated from onRequestPermissionsResult.
        if (!PermissionUtils.askIfNotGranted(this, PermissionUtils.PermissionGroup.STORAGE, REQUEST_CHOOSE_FROM_GALLERY)) {
            mLatestRequestCode = crop ? REQUEST_TAKE_PHOTO_AND_CROP : REQUEST_TAKE_PHOTO;
            return;
        }
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // If no camera app can handle the intent, or createImageFile returns null, nothing is
        // started; createImageFile may already have shown a snackbar.
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            File photoFile = createImageFile();
            if (photoFile != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                            FileProvider.getUriForFile(getApplicationContext(),
                                    getApplicationContext().getPackageName() + ".provider",
                                    photoFile));
                else takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
                // The camera writes the image into the temp file rather than into the result
                // intent, so the result handlers read mTempMediaFile instead of data.
                startActivityForResult(takePictureIntent, crop ? REQUEST_TAKE_PHOTO_AND_CROP : REQUEST_TAKE_PHOTO);
            }
        }
    }

    public void chooseFromGallery() {
        chooseFromGallery(false);
    }

    public void takeNewVideo() {
        if (!PermissionUtils.askIfNotGranted(this, Manifest.permission.READ_EXTERNAL_STORAGE,
                REQUEST_TAKE_PHOTO_AND_CROP)) {
            mLatestRequestCode = REQUEST_RECORD_VIDEO;
            return;
        }
        // No EXTRA_OUTPUT is set, so the recorded video's URI comes back in the result intent's
        // data.
        Intent takeVideoIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        takeVideoIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
        if (takeVideoIntent.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(takeVideoIntent, REQUEST_RECORD_VIDEO);
        }
    }

    public void chooseVideoFromGallery() {
        if (!PermissionUtils.askIfNotGranted(this, Manifest.permission.READ_EXTERNAL_STORAGE,
                REQUEST_TAKE_PHOTO_AND_CROP)) {
            mLatestRequestCode = REQUEST_CHOOSE_VIDEO_FROM_GALLERY;
            return;
        }
        // ACTION_GET_CONTENT returns the picked item's URI in the result data. The chooser is
        // titled with the string resource.
        Intent intent = new Intent();
        intent.setType("video/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(
                Intent.createChooser(intent, getString(R.string.gallery_select_video)),
                REQUEST_CHOOSE_VIDEO_FROM_GALLERY);
    }

    public void chooseFileFromGallery() {
        if (!PermissionUtils.askIfNotGranted(this, Manifest.permission.READ_EXTERNAL_STORAGE,
                REQUEST_TAKE_PHOTO_AND_CROP)) {
            mLatestRequestCode = REQUEST_CHOOSE_FILE_FROM_GALLERY;
            return;
        }
        Intent intent = new Intent();
        intent.setType("*/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(
                Intent.createChooser(intent, getString(R.string.gallery_select_file)),
                REQUEST_CHOOSE_FILE_FROM_GALLERY);
    }

    public void openPortfolio(Context context) {
        RoutingManager.openPortfolio(context);
    }

    /**
     * The uncropped pick asks only for READ_EXTERNAL_STORAGE, while the crop variant asks for the
     * whole storage group. The crop variant later creates the temp file that the cropper writes
     * into.
     */
    protected void chooseFromGallery(boolean crop) {
        if (!crop) {
            if (!PermissionUtils.askIfNotGranted(this, Manifest.permission.READ_EXTERNAL_STORAGE,
                    REQUEST_TAKE_PHOTO_AND_CROP)) {
                mLatestRequestCode = REQUEST_CHOOSE_FROM_GALLERY;
                return;
            }
        } else if (!PermissionUtils.askIfNotGranted(this, PermissionUtils.PermissionGroup.STORAGE, REQUEST_CHOOSE_FROM_GALLERY)) {
            mLatestRequestCode = REQUEST_CHOOSE_FROM_GALLERY_AND_CROP;
            return;
        }
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(
                Intent.createChooser(intent, getString(R.string.gallery_select_picture)),
                crop ? REQUEST_CHOOSE_FROM_GALLERY_AND_CROP : REQUEST_CHOOSE_FROM_GALLERY);
    }

    @Nullable
    private File createImageFile() {
        // Returns null after a snackbar when external storage is not mounted, so callers must skip
        // their intent on null.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            Snackbar.make(getWindow().getDecorView().getRootView(), R.string.new_wall_post_error_sdcard,
                    Snackbar.LENGTH_LONG).show();
            return null;
        }
        File mediaStorage = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File image;
        try {
            image = new File(mediaStorage, FILENAME);
            // An old temp file is deleted first so that createNewFile can succeed. A failed
            // delete, a failed create or an IOException all return null and leave mTempMediaFile
            // unchanged.
            if (image.exists()) {
                boolean removed = image.delete();
                if (!removed) return null;
            }
            boolean created = image.createNewFile();
            if (!created) return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        // Callers rely on this side effect: mTempMediaFile now points at the new empty file,
        // replacing any earlier temp reference.
        mTempMediaFile = new MediaFile(MediaFile.Type.IMAGE, "file://" + image.getAbsolutePath());
        return image;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancel stops every flow here, the cropper included, so a cancelled crop delivers
        // nothing to handleResult.
        if (resultCode == Activity.RESULT_CANCELED) return;
        switch (requestCode) {
            case REQUEST_TAKE_PHOTO_AND_CROP:
            case REQUEST_CHOOSE_FROM_GALLERY_AND_CROP:
            case REQUEST_TAKE_PHOTO:
            case REQUEST_CHOOSE_FROM_GALLERY:
            case REQUEST_RECORD_VIDEO:
            case REQUEST_CHOOSE_VIDEO_FROM_GALLERY:
            case REQUEST_CHOOSE_FILE_FROM_GALLERY:
                handlePickResult(requestCode, data);
                break;
            // REQUEST_CODE_CROP_IMAGE is the code ImageCropActivity is started with in this class.
            case ImageCropActivity.REQUEST_CODE_CROP_IMAGE:
                handleCropResult(resultCode, data);
                break;
            // Handled like ACTION_ATTACH_MEDIA_FILE: data must be non-null, and the MediaFile is
            // passed on with request code 100.
            case 100:
                handleResult(100,
                        data.<MediaFile>getParcelableExtra("bundle_key_media_file"));
                break;
            // ACTION_ATTACH_MEDIA_FILE is the code the gallery details screen is started with. Its
            // result must be non-null and carry a MediaFile under "bundle_key_media_file".
            case ImageGalleryDetailsActivity.ACTION_ATTACH_MEDIA_FILE:
                handleResult(ImageGalleryDetailsActivity.ACTION_ATTACH_MEDIA_FILE,
                        data.<MediaFile>getParcelableExtra("bundle_key_media_file"));
                break;
            default:
                break;
        }
    }

    /**
     * Receives every finished selection. All photos arrive with REQUEST_TAKE_PHOTO, including
     * gallery images that went through the cropper. Videos from either source arrive with
     * REQUEST_RECORD_VIDEO, files with REQUEST_CHOOSE_FILE_FROM_GALLERY, and uncropped gallery
     * images with ACTION_ATTACH_MEDIA_FILE.
     */
    public abstract void handleResult(int requestCode, MediaFile mediaFile);

    /**
     * Any crop result other than RESULT_RETAKE delivers the temp file as a REQUEST_TAKE_PHOTO
     * result.
     */
    private void handleCropResult(int resultCode, Intent data) {
        // result code RESULT_RETAKE means the user asked to retake the photo
        if (resultCode == ImageCropActivity.RESULT_RETAKE) {
            // Starts the camera-and-crop flow again. createImageFile replaces the temp file, so
            // the capture and crop cycle can repeat.
            takeNewPhoto(true);
        } else {
            // Delivers mTempMediaFile without another crop. rotatePhotoIfNeeded runs on it once
            // more first.
            handlePhotoResult(false);
        }
    }

    private void handlePickResult(int requestCode, Intent data) {
        switch (requestCode) {
            case REQUEST_TAKE_PHOTO_AND_CROP:
                // Camera-and-crop: the captured photo is rotated first, then opened in the
                // cropper.
                handlePhotoResult(true);
                break;
            case REQUEST_CHOOSE_FROM_GALLERY_AND_CROP:
                handleGalleryResult(data, true);
                break;
            case REQUEST_CHOOSE_FROM_GALLERY:
                handleGalleryResult(data, false);
                break;
            case REQUEST_TAKE_PHOTO:
                handlePhotoResult(false);
                break;
            case REQUEST_RECORD_VIDEO:
                handleVideoResult(data);
                break;
            case REQUEST_CHOOSE_VIDEO_FROM_GALLERY:
                handleVideoResult(data);
                break;
            case REQUEST_CHOOSE_FILE_FROM_GALLERY:
                handleFileResult(data);
                break;
        }
    }

    /**
     * Relies on mTempMediaFile having been set by createImageFile before the camera or cropper was
     * started.
     */
    private void handlePhotoResult(boolean crop) {
        // Any rotation is written back to the file before the cropper opens or the result is
        // delivered, so both read the adjusted image.
        rotatePhotoIfNeeded();
        if (crop) {
            Intent imageCropIntent = new Intent(this, ImageCropActivity.class);
            imageCropIntent.putExtra("image_uri", Uri.parse(mTempMediaFile.getUri()));
            // retake_option is set only for camera photos; gallery crops in handleGalleryResult do
            // not pass it.
            imageCropIntent.putExtra("retake_option", true);
            startActivityForResult(imageCropIntent, ImageCropActivity.REQUEST_CODE_CROP_IMAGE);
        } else {
            handleResult(REQUEST_TAKE_PHOTO, mTempMediaFile);
        }
    }

    private void handleVideoResult(Intent data) {
        // A missing intent or URI is dropped without a callback. Otherwise the content URI string
        // becomes the video MediaFile.
        if (data == null || data.getData() == null) return;
        MediaFile mediaFile = new MediaFile(MediaFile.Type.VIDEO, data.getData().toString());
        handleResult(REQUEST_RECORD_VIDEO, mediaFile);
    }

    private void handleFileResult(Intent data) {
        if (data == null || data.getData() == null) return;
        MediaFile mediaFile = new MediaFile(MediaFile.Type.FILE, data.getData().toString());
        handleResult(REQUEST_CHOOSE_FILE_FROM_GALLERY, mediaFile);
    }

    private void handleGalleryResult(Intent data, boolean crop) {
        if (data == null || data.getData() == null) return;
        // createImageFile prepares the empty temp file that the cropper writes to through
        // image_output_uri. If it returns null, the pick falls back to the uncropped details path.
        if (crop && createImageFile() != null) {
            Intent imageCropIntent = new Intent(AbstractMediaSelectActivity.this,
                    ImageCropActivity.class);
            imageCropIntent.putExtra("image_uri", data.getData());
            imageCropIntent.putExtra("image_output_uri",
                    Uri.parse(mTempMediaFile.getUri()));
            startActivityForResult(imageCropIntent, ImageCropActivity.REQUEST_CODE_CROP_IMAGE);
        } else {
            // An uncropped gallery pick goes through the details screen, and its result comes back
            // under request code ACTION_ATTACH_MEDIA_FILE.
            startActivityForResult(
                    ImageGalleryDetailsActivityAutoBundle
                            .builder(new MediaFile(MediaFile.Type.IMAGE, data.getData().toString()))
                            .build(this),
                    ImageGalleryDetailsActivity.ACTION_ATTACH_MEDIA_FILE);
        }
    }

    private void rotatePhotoIfNeeded() {
        // Skips when there is no temp media, when it is not an image, or when its URI is empty.
        if (mTempMediaFile == null || !mTempMediaFile.isImage() || TextUtils.isEmpty(mTempMediaFile.getUri()))
            return;
        // The media file holds a file:// URI; the file itself is read and written by its path.
        String path = Uri.parse(mTempMediaFile.getUri()).getPath();
        Bitmap bitmap = BitmapFactoryInstrumentation.decodeFile(path);
        // A bitmap that fails to decode, or has zero bytes per row, leaves the file untouched.
        if (bitmap == null) return;
        if (bitmap.getRowBytes() == 0) return;

        // BitmapUtils gets the path as well as the decoded bitmap, and the bitmap it returns is
        // what gets saved.
        bitmap = BitmapUtils.rotatePictureIfNeeded(this, path, bitmap);

        try {
            // Overwrites the same path as JPEG at quality 100, even when no rotation was applied.
            // An IOException is only logged.
            FileOutputStream out = new FileOutputStream(path);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // An empty grantResults array counts as a denial, and so does any single denied
        // permission.
        boolean granted = grantResults.length > 0;
        for (int res : grantResults) {
            if (res != PackageManager.PERMISSION_GRANTED) {
                granted = false;
                break;
            }
        }

        if (granted) {
            // Replays the recorded action. Its own permission check runs again before the intent
            // starts.
            switch (mLatestRequestCode) {
                case REQUEST_TAKE_PHOTO_AND_CROP:
                    takeNewPhoto(true);
                    break;
                case REQUEST_CHOOSE_FROM_GALLERY_AND_CROP:
                    chooseFromGallery(true);
                    break;
                case REQUEST_CHOOSE_FROM_GALLERY:
                    chooseFromGallery();
                    break;
                case REQUEST_TAKE_PHOTO:
                    takeNewPhoto();
                    break;
                case REQUEST_RECORD_VIDEO:
                    takeNewVideo();
                    break;
                case REQUEST_CHOOSE_VIDEO_FROM_GALLERY:
                    chooseVideoFromGallery();
                    break;
                case REQUEST_CHOOSE_FILE_FROM_GALLERY:
                    chooseFileFromGallery();
                    break;
            }
            // Cleared after the replay because 0 matches no case, so a later grant for an
            // unrelated request starts nothing.
            mLatestRequestCode = 0;
        } else {
            // On denial, the message is chosen by the permission request code passed to
            // askIfNotGranted, not by mLatestRequestCode, which keeps its value. Codes without a
            // case here show no message.
            switch (requestCode) {
                case REQUEST_TAKE_PHOTO_AND_CROP:
                    Snackbar.make(getWindow().getDecorView().getRootView(), R.string.image_gallery_error_read_permissions,
                            Snackbar.LENGTH_LONG).show();
                    break;
                case REQUEST_RECORD_VIDEO:
                    Snackbar.make(getWindow().getDecorView().getRootView(), R.string.new_wall_post_error_write_permissions,
                            Snackbar.LENGTH_LONG).show();
                    break;
                case REQUEST_CHOOSE_FROM_GALLERY:
                    Snackbar.make(getWindow().getDecorView().getRootView(), R.string.new_wall_post_error_read_write_permissions,
                            Snackbar.LENGTH_LONG).show();
                    break;
            }
        }
    }

}

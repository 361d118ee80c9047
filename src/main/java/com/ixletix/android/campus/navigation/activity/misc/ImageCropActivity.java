package com.ixletix.android.campus.navigation.activity.misc;

import android.net.Uri;
import android.os.Bundle;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.theartofdev.edmodo.cropper.CropImageView;
import com.ixletix.android.campus.R;
import com.ixletix.android.campus.ui.base.activity.AbstractToolsActivity;

/**
 * Image cropping activity - cropping image received as intent extra by "image_uri" string key. Result image in new Uri
 * is saved in "image_output_uri" by string key in intent. If not result image Uri is set overrides original file by
 * cropping.
 */
public final class ImageCropActivity extends AbstractToolsActivity implements CropImageView.OnCropImageCompleteListener {

    /**
     * Uri of source image file to crop
     */
    public static final String EXTRA_IMAGE_URI = "image_uri";

    /**
     * Uri of file path for result of cropping
     */
    public static final String EXTRA_IMAGE_OUTPUT_URI = "image_output_uri";

    /**
     * Flag to show "Retake" option for cancel functionality
     */
    public static final String EXTRA_RETAKE_OPTION = "retake_option";

    /**
     * Result code to indicate retake is started
     */
    public static final int RESULT_RETAKE = 3;

    /**
     * The request code used to start cropping activity.
     */
    public static final int REQUEST_CODE_CROP_IMAGE = 5000;

    @BindView(R.id.crop_image_view)
    CropImageView mCropImageView;

    @BindView(R.id.button_cancel_retake)
    Button mCancelRetakeButton;

    /**
     * Uri of image to crop
     */
    private Uri mSourceImageUri;

    /**
     * Where to save the cropped image Uri
     */
    private Uri mOutputImageUri;

    /**
     * Is retake option enabled
     */
    private boolean mRetakeOption;

    /**
     * This button is Cancel or Retake. With the retake option the caller gets RESULT_RETAKE (3) so
     * it can capture again; otherwise it gets RESULT_CANCELED. The launching intent is passed back
     * as data either way.
     */
    @OnClick(R.id.button_cancel_retake)
    void onCancelRetakeButtonClick() {
        setResult(mRetakeOption ? RESULT_RETAKE : RESULT_CANCELED, getIntent());
        finish();
    }

    @OnClick(R.id.button_use_photo)
    void onUsePhotoButtonClick() {
        showPopupLoadingBar();
        // Without an output URI the cropped image is written over the source file.
        mCropImageView.saveCroppedImageAsync(mOutputImageUri == null ? mSourceImageUri : mOutputImageUri);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_crop);
        ButterKnife.bind(this);

        // All extras are optional; only a missing source URI ends the screen, with no result set.
        if (getIntent() != null && getIntent().getExtras() != null) {
            mRetakeOption = getIntent().getBooleanExtra(EXTRA_RETAKE_OPTION, false);
            mSourceImageUri = getIntent().getParcelableExtra(EXTRA_IMAGE_URI);
            mOutputImageUri = getIntent().getParcelableExtra(EXTRA_IMAGE_OUTPUT_URI);
        }

        if (mSourceImageUri == null) {
            finish();
            return;
        }

        if (mRetakeOption) {
            mCancelRetakeButton.setText(R.string.activity_image_crop_retake);
        }

        mCropImageView.setOnCropImageCompleteListener(this);
        mCropImageView.setImageUriAsync(mSourceImageUri);
    }

    @Override
    public void onCropImageComplete(CropImageView view, CropImageView.CropResult result) {
        hideLoadingBar();
        if (result.isSuccessful()) {
            // The launching intent is returned unchanged, so the caller reads the output location
            // from the same extras it sent.
            setResult(RESULT_OK, getIntent());
        } else {
            setResult(RESULT_CANCELED, getIntent());
        }
        finish();
    }

    @Override
    protected void loadData() {

    }

    @Override
    public void setEmptyView(String noDataText) {

    }
}

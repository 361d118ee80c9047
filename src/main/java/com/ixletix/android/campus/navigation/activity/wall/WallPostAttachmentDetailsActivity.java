/*
 * Shows a preview of a wall post attachment identified by a Kaltura entry id, and for videos it
 * also resolves a playable URL. onCreate reads the entry id and video flag from the intent, styles
 * the toolbar and progress bar, and then calls loadData, which fetches a thumbnail through the
 * image loader. For an image, the bitmap goes into the touch image view and loading ends. For a
 * video, it goes into the plain image view, and loadVideoData asks KalturaFlavorObtainer for a
 * flavor id, builds mVideoUrl from it and shows the play button. A tap on the placeholder opens
 * the video player only once mVideoUrl is set.
 */
package com.ixletix.android.campus.navigation.activity.wall;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.ixletix.android.campus.R;
import com.ixletix.android.campus.domain.misc.LoadingScreenLayout;
import com.ixletix.android.campus.domain.misc.ToolbarLayout;
import com.ixletix.android.campus.offlinemode.VideoPlayerActivityAutoBundle;
import com.ixletix.android.campus.offlinemode.helper.KalturaFlavorObtainer;
import com.ixletix.android.campus.offlinemode.util.KalturaUtils;
import com.ixletix.android.campus.ui.base.activity.AbstractToolsActivity;
import com.ixletix.android.campus.util.CampusLogger;
import com.ixletix.android.campus.util.ImageLoaderHelper;
import com.ixletix.android.campus.util.KalturaImage;
import com.ixletix.android.campus.util.ViewUtils;

import me.zhanghai.android.materialprogressbar.IndeterminateHorizontalProgressDrawable;

@ToolbarLayout(R.layout.toolbar_layout) @LoadingScreenLayout(R.layout.view_course_content_loading_screen)
public class WallPostAttachmentDetailsActivity extends AbstractToolsActivity {

  /**
   * Intent keys read in onCreate. A missing entry id leaves mEntryId null, and a missing flag
   * means the attachment is treated as an image.
   */
  public static final String EXTRA_ENTRY_ID = "entry_id";
  public static final String EXTRA_IS_VIDEO = "is_video";

  private String mEntryId;
  /**
   * Set only after a non-empty flavor id is obtained; until then, taps on the placeholder do
   * nothing.
   */
  private String mVideoUrl;

  private boolean mIsVideo;

  @BindView(R.id.image) protected ImageView mKalturaImageView;

  @BindView(R.id.touch_image_view) protected ImageView mTouchImageView;

  @BindView(R.id.loading) protected ProgressBar mProgressBar;

  @BindView(R.id.play_button) protected View mPlayButtonView;

  @OnClick(R.id.placeholder) protected void onImageClicked() {

    // The guard blocks image attachments, and also videos whose flavor lookup has not finished or
    // returned nothing.
    if (mIsVideo && !TextUtils.isEmpty(mVideoUrl)) {
      ViewUtils.startActivityAnim(this,
          VideoPlayerActivityAutoBundle.builder(mVideoUrl).build(this));
    }
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_wall_post_attachment_details);
    ButterKnife.bind(this);

    if (getIntent() != null) {
      mEntryId = getIntent().getStringExtra(EXTRA_ENTRY_ID);
      mIsVideo = getIntent().getBooleanExtra(EXTRA_IS_VIDEO, false);
    }

    CampusLogger.log("info", "entryID: " + mEntryId);

    setNavigationIcon(R.drawable.icon_toolbar_navigation_back_light);
    setToolbarBackgroundResource(R.color.course_module_content_toolbar_color);

    // Replaces the bar's indeterminate drawable with a horizontal one tinted in the app theme
    // color and drawn without a background track.
    IndeterminateHorizontalProgressDrawable drawable =
        new IndeterminateHorizontalProgressDrawable(this);
    drawable.setTint(ContextCompat.getColor(this, R.color.app_theme));
    drawable.setShowBackground(false);
    mProgressBar.setIndeterminateDrawable(drawable);

    // Runs last, after binding, because loadData reads mKalturaImageView and toggles the loading
    // state.
    loadData();
  }

  private void loadVideoData() {
    // The callback does not check the exception. An empty flavor id just leaves the play button
    // hidden, and loading ends either way.
    new KalturaFlavorObtainer(mEntryId, this, (flavorId, exception) -> {
      CampusLogger.log("info", "obtained flavor id: " + flavorId);

      if (!TextUtils.isEmpty(flavorId)) {
        mVideoUrl = new KalturaUtils.URLBuilder(this).withFlavor(flavorId)
                                                     .withEntry(mEntryId)
                                                     .build();

        // The play button appears only when a URL was built, which matches the guard in
        // onImageClicked.
        mPlayButtonView.setVisibility(View.VISIBLE);
      }

      setLoading(false);
    }).obtain();
  }

  @Override protected void loadData() {
    // A drawable in mKalturaImageView, set only on the video path, means the thumbnail is already
    // shown, so no new request is made.
    if (mKalturaImageView.getDrawable() != null) {
      return;
    }
    setLoading(true);

    String imageUrl = KalturaImage.getImageThumbUrlBy(this, mEntryId, 400, 0);

    // Without a thumbnail URL there is nothing to show, so the screen clears the loading state and
    // closes.
    if (TextUtils.isEmpty(imageUrl)) {
      setLoading(false);
      finish();
    } else {
      // ImageScaleType.NONE keeps the bitmap at its decoded size instead of scaling it down.
      ImageLoaderHelper.getImageLoader(this)
                       .loadImage(imageUrl,
                           new DisplayImageOptions.Builder().imageScaleType(ImageScaleType.NONE)
                                                            .build(), new ImageLoadingListener() {
            @Override public void onLoadingStarted(String imageUri, View view) {}

            // On failure only the loading state ends, and the screen stays open with no image.
            @Override public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
              setLoading(false);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
              // Videos keep loading through the flavor lookup, which clears the loading state
              // itself, while images finish right here.
              if (mIsVideo) {
                mKalturaImageView.setImageBitmap(loadedImage);
                loadVideoData();
              } else {
                mKalturaImageView.setVisibility(View.GONE);
                mTouchImageView.setVisibility(View.VISIBLE);
                mTouchImageView.setImageBitmap(loadedImage);
                setLoading(false);
              }
            }

            @Override public void onLoadingCancelled(String imageUri, View view) {}
          });
    }
  }

  @Override public void setEmptyView(String text) {

  }

  /**
   * The home arrow closes this screen rather than navigating to a parent activity.
   */
  @Override public boolean onOptionsItemSelected(MenuItem item) {
    if (item.getItemId() == android.R.id.home) {
      finish();
      return true;
    }
    return super.onOptionsItemSelected(item);
  }

}

/*
 * Shows one image from a URI in the launching intent, with an optional toolbar title. The
 * generated AutoBundle binder fills the fields from saved state when there is any, otherwise from
 * the intent. onSaveInstanceState packs the fields back so they survive recreation. The image is
 * loaded through the shared image loader with memory and disk caching both off. The toolbar home
 * button acts like back.
 */
package com.ixletix.android.campus.navigation.activity;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.MenuItem;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.ixletix.android.campus.R;
import com.ixletix.android.campus.domain.misc.ToolbarLayout;
import com.ixletix.android.campus.ui.base.activity.AbstractToolsActivity;
import com.ixletix.android.campus.util.ImageLoaderHelper;
import com.zalnevex.autobundle.AutoBundleField;

@ToolbarLayout(R.layout.toolbar_layout)
public class ImageBrowserActivity extends AbstractToolsActivity {

  /**
   * Optional: when null or empty, the toolbar title and its colour are left as the layout sets
   * them.
   */
  @AutoBundleField(required = false) public String mTitle;
  @AutoBundleField public String mImageUri;

  @BindView(R.id.image_view) protected ImageView mImageView;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_image_browser);
    ButterKnife.bind(this);
    // After recreation the bundle written by pack in onSaveInstanceState is read; on first launch
    // the intent extras are read instead.
    if (savedInstanceState != null) {
      ImageBrowserActivityAutoBundle.bind(this, savedInstanceState);
    } else {
      ImageBrowserActivityAutoBundle.bind(this, getIntent());
    }

    // set toolbar stuff
    setToolbarBackgroundResource(R.color.course_module_content_toolbar_color);
    setNavigationIcon(R.drawable.icon_close_white);

    // The title colour is only set together with a title, so an untitled screen keeps the default
    // styling.
    if (!TextUtils.isEmpty(mTitle)) {
      setTitle(mTitle);

      setTitleTextColor(
          ContextCompat.getColor(this, android.R.color.white)); // set same text color as icons
    }
    ImageLoader imageLoader = ImageLoaderHelper.getImageLoader(this);
    // Caching is off in memory and on disk, so every opening fetches the image again.
    DisplayImageOptions displayOptions = new DisplayImageOptions.Builder().cacheInMemory(false)
        .cacheOnDisk(false)
        .imageScaleType(ImageScaleType.NONE_SAFE)
        .build();
    // This runs after both ButterKnife.bind and the AutoBundle bind, so mImageView and mImageUri
    // are already set.
    imageLoader.displayImage(mImageUri, mImageView, displayOptions);
  }

  @Override protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    // Stores the fields so that the saved-state branch of onCreate can restore them.
    ImageBrowserActivityAutoBundle.pack(this, outState);
  }

  @Override protected void loadData() {

  }

  @Override public void setEmptyView(String noDataText) {

  }

  @Override public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      // The close icon in the toolbar goes through the same path as the system back button.
      case android.R.id.home:
        onBackPressed();
        return true;
      default:
        return super.onOptionsItemSelected(item);
    }
  }
}

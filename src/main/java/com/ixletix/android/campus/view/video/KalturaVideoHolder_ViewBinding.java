/*
 * Wires a video holder view to its layout. The constructor looks up each required child by id,
 * stores it in the holder's field with the expected type, and attaches click listeners. These
 * forward taps on the subtitles, fullscreen, play/pause, speed and speed-sheet background views to
 * the matching holder methods. The clickable views are also kept here so unbind can detach their
 * listeners. unbind clears the holder fields and the listeners, and a second call throws.
 */
package com.ixletix.android.campus.view.video;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixletix.android.campus.R;
import com.ixletix.android.campus.util.KalturaImage;

public class KalturaVideoHolder_ViewBinding implements Unbinder {
  /**
   * Holder being bound; null after unbind, which is how a repeated unbind is detected.
   */
  private KalturaVideoHolder target;

  /**
   * Clickable views kept only so unbind can remove the listeners set on them.
   */
  private View imageSubtitlesView;
  private View imageFullScreenView;
  private View playPauseView;
  private View speedView;
  private View speedBottomSheetBgView;

  @UiThread
  public KalturaVideoHolder_ViewBinding(KalturaVideoHolder target) {
    // Uses the holder itself as the root to search, which compiles only because the holder is a
    // View.
    this(target, target);
  }

  @UiThread
  public KalturaVideoHolder_ViewBinding(final KalturaVideoHolder target, View source) {
    this.target = target;

    // Each required lookup throws an exception naming the field in the quoted string when the id
    // is missing under source or the view has a different type. A layout change therefore fails at
    // bind time rather than showing up later as a null.
    target.mMainLayout = Utils.findRequiredViewAsType(source, R.id.main, "field 'mMainLayout'", RelativeLayout.class);
    target.mSeekBar = Utils.findRequiredViewAsType(source, R.id.seek_bar, "field 'mSeekBar'", SeekBar.class);
    target.mVideoView = Utils.findRequiredViewAsType(source, R.id.video, "field 'mVideoView'", TextureVideoView.class);
    target.mPreviewImage = Utils.findRequiredViewAsType(source, R.id.preview, "field 'mPreviewImage'", KalturaImage.class);
    View view;
    // Views that are both a field and a click target are found once as a plain View, cast to the
    // field type, then kept for unbind.
    view = Utils.findRequiredView(source, R.id.image_subtitles, "field 'mImageSubtitles' and method 'onSubtitlesClick'");
    target.mImageSubtitles = Utils.castView(view, R.id.image_subtitles, "field 'mImageSubtitles'", ImageView.class);
    imageSubtitlesView = view;
    // The debouncing listener swallows a repeat click that arrives before clicks are re-enabled,
    // so a fast double tap calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSubtitlesClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.image_fullscreen, "field 'mImageFullScreen' and method 'onFullscreenClick'");
    target.mImageFullScreen = Utils.castView(view, R.id.image_fullscreen, "field 'mImageFullScreen'", ImageView.class);
    imageFullScreenView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFullscreenClick();
      }
    });
    target.mLayoutController = Utils.findRequiredViewAsType(source, R.id.layout_controller, "field 'mLayoutController'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.play_pause, "field 'mPlayPauseImage' and method 'onPlayPauseClick'");
    target.mPlayPauseImage = Utils.castView(view, R.id.play_pause, "field 'mPlayPauseImage'", ImageView.class);
    playPauseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPlayPauseClick();
      }
    });
    target.mSubtitlesTextView = Utils.findRequiredViewAsType(source, R.id.subtitles, "field 'mSubtitlesTextView'", TextView.class);
    target.mTimeTextView = Utils.findRequiredViewAsType(source, R.id.time, "field 'mTimeTextView'", TextView.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'mProgressBar'", ProgressBar.class);
    view = Utils.findRequiredView(source, R.id.image_speed, "field 'mSpeedImage' and method 'onSpeedClick'");
    target.mSpeedImage = Utils.castView(view, R.id.image_speed, "field 'mSpeedImage'", ImageView.class);
    speedView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSpeedClick();
      }
    });
    target.mGreenLinesLayout = Utils.findRequiredViewAsType(source, R.id.green_lines, "field 'mGreenLinesLayout'", RelativeLayout.class);
    target.mTopLineLayout = Utils.findRequiredViewAsType(source, R.id.top_line, "field 'mTopLineLayout'", LinearLayout.class);
    target.mBottomLineLayout = Utils.findRequiredViewAsType(source, R.id.bottom_line, "field 'mBottomLineLayout'", LinearLayout.class);
    target.mSelectVideoSpeedView = Utils.findRequiredViewAsType(source, R.id.select_speed_view, "field 'mSelectVideoSpeedView'", SelectVideoSpeedView.class);
    view = Utils.findRequiredView(source, R.id.select_speed_bottom_sheet_bg, "field 'mSpeedBottomSheetBgLayout' and method 'onBottomSheetBgClick'");
    target.mSpeedBottomSheetBgLayout = Utils.castView(view, R.id.select_speed_bottom_sheet_bg, "field 'mSpeedBottomSheetBgLayout'", LinearLayout.class);
    speedBottomSheetBgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBottomSheetBgClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    KalturaVideoHolder target = this.target;
    // Guards against a second unbind after this.target was cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping the field references means the holder no longer keeps these views reachable after
    // unbind.
    target.mMainLayout = null;
    target.mSeekBar = null;
    target.mVideoView = null;
    target.mPreviewImage = null;
    target.mImageSubtitles = null;
    target.mImageFullScreen = null;
    target.mLayoutController = null;
    target.mPlayPauseImage = null;
    target.mSubtitlesTextView = null;
    target.mTimeTextView = null;
    target.mProgressBar = null;
    target.mSpeedImage = null;
    target.mGreenLinesLayout = null;
    target.mTopLineLayout = null;
    target.mBottomLineLayout = null;
    target.mSelectVideoSpeedView = null;
    target.mSpeedBottomSheetBgLayout = null;

    // Removing the listeners breaks the view-to-holder link that the anonymous listeners held
    // through target.
    imageSubtitlesView.setOnClickListener(null);
    imageSubtitlesView = null;
    imageFullScreenView.setOnClickListener(null);
    imageFullScreenView = null;
    playPauseView.setOnClickListener(null);
    playPauseView = null;
    speedView.setOnClickListener(null);
    speedView = null;
    speedBottomSheetBgView.setOnClickListener(null);
    speedBottomSheetBgView = null;
  }
}

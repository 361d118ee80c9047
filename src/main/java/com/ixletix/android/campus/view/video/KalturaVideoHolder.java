/*
 * A FrameLayout that plays video in a TextureVideoView and draws its own controller: play/pause,
 * seek bar, elapsed and total time, a subtitles toggle, a speed picker and a fullscreen toggle.
 * loadVideo sends a URL down one of several paths (manifest.json fetch, kaltura-scheme entry
 * resolved to a flavor URL, files manifest lookup, or a plain URI), and each successful path ends
 * in setVideoURI. After start, mTrackRunnable reposts itself on the main-thread handler every 200
 * ms to move the seek bar, refresh the time text and subtitles and report position; pause, stop,
 * release and video end cancel it. Size and configuration changes go through updateMatrixOnLayout,
 * which waits for attachment and the next global layout before it sizes the main layout and scales
 * the texture. Speed choices travel as VideoSpeedChangedEvent over EventBus while the view is
 * attached, and they are stored in secure preferences.
 */
package com.ixletix.android.campus.view.video;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.newrelic.agent.android.instrumentation.BitmapFactoryInstrumentation;
import com.ixletix.android.campus.CampusConfig;
import com.ixletix.android.campus.R;
import com.ixletix.android.campus.analytics.AnalyticsManager;
import com.ixletix.android.campus.analytics.VideoAnalytics;
import com.ixletix.android.campus.data.login.factory.SecurePreferencesFactory;
import com.ixletix.android.campus.model.carnegie_hall.CarnegieHallMetadata;
import com.ixletix.android.campus.model.event.VideoSpeedChangedEvent;
import com.ixletix.android.campus.model.native_blt.S3ManifestItem;
import com.ixletix.android.campus.network.BitmapNetworkCache;
import com.ixletix.android.campus.network.HandledDataRequestCallback;
import com.ixletix.android.campus.offlinemode.helper.KalturaFlavorObtainer;
import com.ixletix.android.campus.offlinemode.util.KalturaUtils;
import com.ixletix.android.campus.util.CampusLogger;
import com.ixletix.android.campus.util.CustomImageLoader;
import com.ixletix.android.campus.util.DateUtils;
import com.ixletix.android.campus.util.KalturaImage;
import com.ixletix.android.campus.util.NativeContentUtils;
import com.ixletix.android.campus.util.SubtitlesHelper;
import com.ixletix.android.campus.util.Utils;

import de.greenrobot.event.EventBus;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Implements MediaPlayerListener so that mVideoView's callbacks, wired in init, land here.
 * Implements OnTouchListener so that taps anywhere on the holder toggle the controller.
 */
public class KalturaVideoHolder extends FrameLayout implements View.OnTouchListener, TextureVideoView.MediaPlayerListener {

    private static final String TAG = "KalturaVideoView";

    /**
     * Single instances are kept so that updateMatrixOnLayout and AttachedListener register the
     * same listener object, and that object removes itself after one layout pass.
     */
    protected GlobalLayoutMatrixListener globalLayoutMatrixListener = new GlobalLayoutMatrixListener();
    protected AttachedListener attachedListener = new AttachedListener();
    /**
     * A fair lock held around each registration of the layout listener, both in
     * updateMatrixOnLayout and in AttachedListener, so one registration finishes before the next
     * begins.
     */
    protected final ReentrantLock globalLayoutMatrixListenerLock = new ReentrantLock(true);

    @BindView(R.id.main)
    protected RelativeLayout mMainLayout;
    @BindView(R.id.video)
    protected TextureVideoView mVideoView;
    @BindView(R.id.preview)
    protected KalturaImage mPreviewImage;
    @BindView(R.id.layout_controller)
    protected RelativeLayout mLayoutController;
    @BindView(R.id.play_pause)
    protected ImageView mPlayPauseImage;
    @BindView(R.id.image_subtitles)
    protected ImageView mImageSubtitles;
    @BindView(R.id.image_speed)
    protected ImageView mSpeedImage;
    @BindView(R.id.image_fullscreen)
    protected ImageView mImageFullScreen;
    @BindView(R.id.seek_bar)
    protected SeekBar mSeekBar;
    @BindView(R.id.progress_bar)
    protected ProgressBar mProgressBar;
    @BindView(R.id.time)
    protected TextView mTimeTextView;
    @BindView(R.id.subtitles)
    protected TextView mSubtitlesTextView;
    @BindView(R.id.select_speed_view)
    protected SelectVideoSpeedView mSelectVideoSpeedView;
    @BindView(R.id.select_speed_bottom_sheet_bg)
    protected LinearLayout mSpeedBottomSheetBgLayout;

    /**
     * Top and bottom bars whose heights hideGreenLines sets to cover the area above and below the
     * visible picture band.
     */
    @BindView(R.id.green_lines)
    protected RelativeLayout mGreenLinesLayout;
    @BindView(R.id.bottom_line)
    protected LinearLayout mBottomLineLayout;
    @BindView(R.id.top_line)
    protected LinearLayout mTopLineLayout;

    /**
     * mHandler only drives mTrackRunnable, and mControlsHandler only carries the delayed
     * hideControls, so clearing one handler never cancels the other's work.
     */
    private Handler mHandler;
    private Handler mControlsHandler;

    /**
     * Set on the first switch to fullscreen, so setFullscreen(false) can return this view to its
     * original parent with its original layout params.
     */
    private ViewGroup mParentView;
    private ViewGroup.LayoutParams mCurrentLayoutParams;
    private CustomImageLoader mCustomImageLoader;
    private SecurePreferencesFactory mSecurePreferencesFactory;
    private VideoAnalytics mVideoAnalytics;

    private OnErrorListener mOnErrorListener;
    private OnKalturaVideoViewListener mOnKalturaVideoViewListener;
    private OnVideoViewHideChanged mOnVideoViewHideChanged;
    private OnPreparedListener mOnPreparedListener;
    private MediaPlayer.OnCompletionListener mOnCompletionListener;
    private OnPlayListener mOnPlayListener;
    private OnGetVideoHeightListener mOnGetVideoHeightListener;

    /**
     * Starts as true so that the setFullscreen(false) call at the end of init passes the
     * same-state early return and sizes the layout for inline mode.
     */
    private boolean isFullscreen = true;
    /**
     * True from start until pause, stop, video end or release. While it is false, mTrackRunnable
     * stops rescheduling and setSpeed does not touch the player.
     */
    private boolean isStarted;
    private boolean isSubtitlesActive = false;
    /**
     * True while the user drags the seek bar. During a drag mTrackRunnable stops writing progress,
     * and onProgressChanged turns progress changes into seeks.
     */
    private boolean isProgressRunnablePaused;
    /**
     * Set once for each prepared video: it is true when the duration is at least one hour, so
     * every time label then includes an hour field.
     */
    private boolean isTimeWithHours;
    /**
     * The last position passed to onVideoPositionChanged, kept so that no report is sent when
     * playback has not moved between 200 ms ticks.
     */
    private int mPreviousVideoPosition = 0;
    /**
     * Touches toggle the controller only after onVideoPrepared has set this flag.
     */
    private boolean isVideoPrepared = false;

    /**
     * The frame size from onVideoSizeChanged. It stays at zero until the player reports a size,
     * and updateTextureViewSize uses it to compute the fit scale.
     */
    private int mVideoWidth = 0;
    private int mVideoHeight = 0;
    /**
     * Set when a preview bitmap matches the pixel constant checked in init and
     * setPreviewImagePath, so that later texture resizes also recompute the bar heights.
     */
    private boolean isNeedHideGreenLines = false;

    /**
     * Assigned only after SubtitlesHelper reports a successful prepare; loadSubtitles does nothing
     * while it is null.
     */
    private String mSubtitlesUrl;
    /**
     * The formatted total duration, cached in onVideoPrepared and appended after " / " on every
     * time update.
     */
    private String mAllTime;

    /**
     * Each of the three constructors runs init, which inflates the controller layout, binds the
     * views and wires the listeners.
     */
    public KalturaVideoHolder(Context context) {
        super(context);
        init();
    }

    public KalturaVideoHolder(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public KalturaVideoHolder(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        // Rotation changes the available width, so the height and texture scale are recomputed
        // after the next layout pass.
        super.onConfigurationChanged(newConfig);
        updateMatrixOnLayout();
    }

    @Override
    public void onVideoPrepared(MediaPlayer mediaPlayer) {
        // The seek bar range is the duration in milliseconds, so progress can be set straight from
        // getCurrentPosition.
        mSeekBar.setProgress(0);
        mSeekBar.setMax(mediaPlayer.getDuration());
        CampusLogger.log(TAG, "video duration is " + mediaPlayer.getDuration());
        // Example: a duration of 3,725,000 ms gives toHours = 1, so all labels show hours; a
        // 59-minute video gives 0 and no hour field.
        isTimeWithHours = TimeUnit.MILLISECONDS.toHours(mediaPlayer.getDuration()) != 0;
        mAllTime = DateUtils.getNativeBltTimeForPlayer(getContext(), mediaPlayer.getDuration(), isTimeWithHours);
        mTimeTextView.setText(DateUtils.getNativeBltTimeForPlayer(getContext(), 0, isTimeWithHours) + " / " + mAllTime);
        // The spinner is hidden and the controller shown, which also starts the 5 s hide timer,
        // before the external listener is called.
        mProgressBar.setVisibility(GONE);
        showControls();
        isVideoPrepared = true;
        if (mOnPreparedListener != null)
            mOnPreparedListener.onPrepared(mediaPlayer);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The check prevents a second registration when the view is attached again; greenrobot
        // EventBus throws if the same subscriber registers twice.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Unregistered on detach so that speed events stop reaching a view that is off screen.
        EventBus.getDefault().unregister(this);
        super.onDetachedFromWindow();
    }

    @Override
    public void onVideoEnd(MediaPlayer mediaPlayer) {
        if (mOnCompletionListener != null)
            mOnCompletionListener.onCompletion(mediaPlayer);
        // Analytics is marked ended, the tracking runnable is cancelled, and the seek bar is
        // pinned to its max, because the last 200 ms tick may have fired before the true end.
        mVideoAnalytics.setEnded(true);
        mPlayPauseImage.setImageResource(R.drawable.ic_play_white);
        isStarted = false;
        mHandler.removeCallbacksAndMessages(null);
        mSeekBar.setProgress(mSeekBar.getMax());
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        // The cast to long comes before the multiply so that max * percent cannot overflow int.
        // Example: max 36,000,000 ms (10 h) at 75% gives 2.7e9 as an int product, above
        // Integer.MAX_VALUE; in long the result is 27,000,000.
        mSeekBar.setSecondaryProgress((int) ((long) mSeekBar.getMax() * percent / 100));
    }

    @Override
    public void onError(MediaPlayer mp, int what, int extra) {
        // Errors are only forwarded; the controls and the spinner are left as they are.
        if (mOnErrorListener != null)
            mOnErrorListener.onError(mp, what, extra);
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        // These dimensions feed the aspect-fit scaling in updateTextureViewSize once layout
        // settles.
        mVideoWidth = width;
        mVideoHeight = height;
        updateMatrixOnLayout();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only ACTION_DOWN toggles, so one tap flips the controller once. Returning false lets the
        // event go on to normal touch handling.
        if (isVideoPrepared && event.getAction() == MotionEvent.ACTION_DOWN) {
            if (mLayoutController.getVisibility() == View.VISIBLE)
                hideControls();
            else
                showControls();
        }
        return false;
    }

    @OnClick(R.id.play_pause)
    protected void onPlayPauseClick() {
        // Every controller button click restarts the 5 s auto-hide countdown.
        startHideControlsTimer();
        if (mVideoView.isPlaying())
            pause();
        else
            start();
    }

    @OnClick(R.id.image_subtitles)
    protected void onSubtitlesClick() {
        startHideControlsTimer();
        isSubtitlesActive = !isSubtitlesActive;
        if (isSubtitlesActive) {
            mImageSubtitles.setImageResource(R.drawable.ic_subtitles_on);
            mSubtitlesTextView.setVisibility(VISIBLE);
        } else {
            mImageSubtitles.setImageResource(R.drawable.ic_subtitles_off);
            mSubtitlesTextView.setVisibility(GONE);
        }
    }

    @OnClick(R.id.image_fullscreen)
    protected void onFullscreenClick() {
        startHideControlsTimer();
        setFullscreen(!isFullscreen());
    }

    @OnClick(R.id.image_speed)
    protected void onSpeedClick() {
        // The speed button does nothing without a host listener, even in fullscreen where the
        // holder uses its own sheet.
        if (mOnKalturaVideoViewListener == null)
            return;
        startHideControlsTimer();
        // In fullscreen the holder shows its own speed sheet over a background layer; inline, the
        // speed choice is handed to the host.
        if (isFullscreen()) {
            mSelectVideoSpeedView.show();
            mSpeedBottomSheetBgLayout.setVisibility(VISIBLE);
        } else {
            mOnKalturaVideoViewListener.onChangeVideoSpeedClick();
        }
    }

    @OnClick(R.id.select_speed_bottom_sheet_bg)
    protected void onBottomSheetBgClick() {
        // Tapping the background closes both the sheet and its background.
        mSelectVideoSpeedView.hide();
        mSpeedBottomSheetBgLayout.setVisibility(GONE);
    }

    /**
     * Receives every VideoSpeedChangedEvent on the default EventBus, including those posted by the
     * speed sheet set up in init.
     */
    public void onEvent(@NonNull VideoSpeedChangedEvent event) {
        setSpeed(event.position);
    }

    /**
     * Stops tracking updates and releases the player. EventBus unregistration still happens
     * separately in onDetachedFromWindow.
     */
    public void release() {
        isStarted = false;
        if (mVideoView != null)
            mVideoView.release();
        mHandler.removeCallbacksAndMessages(null);
    }

    public interface OnPreparedListener {
        void onPrepared(MediaPlayer mediaPlayer);
    }

    public interface ToggledFullscreenCallback {
        void toggledFullscreen(boolean fullscreen, boolean animated);
    }

    /**
     * isHided is true when the controller has just been hidden and false when it has been shown.
     */
    public interface OnVideoViewHideChanged {
        void onHideChanged(boolean isHided);
    }

    /**
     * When set, this supplies the inline height in place of the 9/16-of-screen-width fallback in
     * setVideoViewHeight.
     */
    public interface OnGetVideoHeightListener {
        int getVideoHeight();
    }

    interface OnErrorListener {
        void onError(MediaPlayer mediaPlayer, int what, int extra);
    }

    /**
     * isPlay is true from start and false from pause and stop.
     */
    public interface OnPlayListener {
        void onActionChanged(boolean isPlay);
    }

    /**
     * onVideoPositionChanged fires at most once per 200 ms tick, and only when the position has
     * moved.
     */
    public interface OnKalturaVideoViewListener {
        void onVideoPositionChanged(int position);

        void onFullscreenModeSwitched(boolean isFullscreen);

        void onChangeVideoSpeedClick();
    }

    public void setOnCompletionListener(MediaPlayer.OnCompletionListener onCompletionListener) {
        mOnCompletionListener = onCompletionListener;
    }

    public void setOnVideoViewHideChanged(OnVideoViewHideChanged onVideoViewHideChanged) {
        mOnVideoViewHideChanged = onVideoViewHideChanged;
    }

    public void setOnPreparedListener(OnPreparedListener onPreparedListener) {
        mOnPreparedListener = onPreparedListener;
    }

    public void setOnPlayListener(OnPlayListener onPlayListener) {
        mOnPlayListener = onPlayListener;
    }

    public void setOnGetVideoHeightListener(OnGetVideoHeightListener onGetVideoHeightListener) {
        mOnGetVideoHeightListener = onGetVideoHeightListener;
    }

    public void start() {
        // Order: the player starts, the tracking loop begins and the preview is hidden. Analytics
        // then reads duration and position, and the stored speed is applied last, because setSpeed
        // changes the player only once isStarted is true.
        isStarted = true;
        isProgressRunnablePaused = false;
        mVideoView.start();
        mPlayPauseImage.setImageResource(R.drawable.ic_pause_white);
        mHandler.post(mTrackRunnable);
        mPreviewImage.setVisibility(View.GONE);
        if (mOnPlayListener != null)
            mOnPlayListener.onActionChanged(true);

        mVideoAnalytics.setId(mId);
        // Milliseconds are converted to float seconds, e.g. 90,500 ms becomes 90.5.
        mVideoAnalytics.setDuration((float) mVideoView.getDuration() / 1000);
        mVideoAnalytics.setDimensions(String.valueOf(getMeasuredWidth()) + "x" + String.valueOf(getMeasuredHeight()));
        mVideoAnalytics.setEvent(AnalyticsManager.VideoEvent.PLAYING, (float) mVideoView.getCurrentPosition() / 1000);
        setSpeed(mSecurePreferencesFactory.getVideoSpeedPosition());
    }

    public void pause() {
        // Removing all mHandler messages stops mTrackRunnable; the controls hide timer on
        // mControlsHandler keeps running.
        isStarted = false;
        mVideoView.pause();
        mPlayPauseImage.setImageResource(R.drawable.ic_play_white);
        mHandler.removeCallbacksAndMessages(null);
        if (mOnPlayListener != null)
            mOnPlayListener.onActionChanged(false);
        mVideoAnalytics.setEvent(AnalyticsManager.VideoEvent.PAUSED, (float) mVideoView.getCurrentPosition() / 1000);
    }

    public void stop() {
        // Follows the same UI and analytics steps as pause, including a PAUSED event, but stops
        // the player instead of pausing it.
        isStarted = false;
        mVideoView.stop();
        mPlayPauseImage.setImageResource(R.drawable.ic_play_white);
        mHandler.removeCallbacksAndMessages(null);
        if (mOnPlayListener != null)
            mOnPlayListener.onActionChanged(false);
        mVideoAnalytics.setEvent(AnalyticsManager.VideoEvent.PAUSED, (float) mVideoView.getCurrentPosition() / 1000);
    }

    public int getDuration() {
        // Returns 0 when the views were never bound, as in edit mode, where init returns before
        // inflating.
        return mVideoView != null ? mVideoView.getDuration() : 0;
    }

    public void loadVideo(String videoUrl) {
        if (videoUrl.contains("manifest.json")) {
            loadS3Manifest(videoUrl);
            return;
        }
        Uri uri = Uri.parse(videoUrl);
        if (uri.getScheme() != null) {
            if (uri.getScheme().equalsIgnoreCase("kaltura")) {
                buildKalturaVideoContent(videoUrl);
            } else if (uri.getScheme().equalsIgnoreCase("files")) {
                loadCarnegieHallManifest(videoUrl.replace("files://", ""));
            } else {
                setVideoURI(uri);
            }
        } else {
            loadCarnegieHallManifest(videoUrl);
        }
    }

    public void setVideoURI(Uri uri) {
        // Pausing first stops the old video's tracking and resets the play button before the new
        // source is set; it also logs a PAUSED analytics event.
        pause();
        mVideoView.setDataSource(uri);
    }

    public void setSubtitlesUrl(String subtitlesUrl) {
        // A null or empty URL leaves the subtitles button hidden and disabled, as init left it.
        // The button appears only after the helper reports success; until then mSubtitlesUrl keeps
        // its previous value.
        if (subtitlesUrl == null || subtitlesUrl.isEmpty()) {
            return;
        }
        SubtitlesHelper.getInstance().prepare(getContext(), subtitlesUrl, isSuccess -> {
            if (isSuccess) {
                mSubtitlesUrl = subtitlesUrl;
                mImageSubtitles.setVisibility(VISIBLE);
                mImageSubtitles.setEnabled(true);
            }
        });
    }

    public boolean isFullscreen() {
        return isFullscreen;
    }

    public void setFullscreen(boolean isFullscreen) {
        // The same-state check makes repeated calls no-ops, so the host is notified only on a real
        // change.
        if (this.isFullscreen == isFullscreen)
            return;
        this.isFullscreen = isFullscreen;

        if (isFullscreen) {
            // Fullscreen moves this view out of its parent and into the window's
            // android.R.id.content at MATCH_PARENT.
            View v = getRootView().findViewById(android.R.id.content);
            ViewParent vp = getParent();
            if (vp instanceof ViewGroup) {
                // Only the first parent is kept, so every switch back out of fullscreen targets
                // that same container.
                if (mParentView == null)
                    mParentView = (ViewGroup) vp;
                mCurrentLayoutParams = getLayoutParams();
                // The view must leave its old parent before it is added elsewhere, because a view
                // can have only one parent.
                mParentView.removeView(this);
            } else
                CampusLogger.logE(TAG, "Parent View is not a ViewGroup");
            if (v instanceof ViewGroup) {
                ((ViewGroup) v).addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            } else
                CampusLogger.logE(TAG, "RootView is not a ViewGroup");
        } else {
            ViewParent vp = getParent();
            // The view moves back only when the remembered parent still has a parent of its own;
            // otherwise it stays where it is.
            if (vp instanceof ViewGroup && mParentView != null && mParentView.getParent() != null) {
                ((ViewGroup) vp).removeView(this);
                // addView without an index appends the view after the parent's other children
                // rather than at its former position.
                mParentView.addView(this);
                setLayoutParams(mCurrentLayoutParams);
            }
        }
        // The host is notified first, and then the main layout height is set for the new mode.
        if (mOnKalturaVideoViewListener != null)
            mOnKalturaVideoViewListener.onFullscreenModeSwitched(isFullscreen());
        setVideoViewHeight(isFullscreen);
    }

    /**
     * In inline mode without a host height, the height is 9/16 of the screen width, using the
     * screen height in landscape. Example: a portrait width of 1080 gives 1080 * 9 / 16 = 607 px
     * after integer division.
     */
    private void setVideoViewHeight(boolean isFullscreen) {

        if (isFullscreen) {
            ViewGroup.LayoutParams lp = mMainLayout.getLayoutParams();
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            mMainLayout.setLayoutParams(lp);
        } else {
            ViewGroup.LayoutParams lp = mMainLayout.getLayoutParams();
            int height;
            if (mOnGetVideoHeightListener != null)
                height = mOnGetVideoHeightListener.getVideoHeight();
            else {
                int width;
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
                    width = Utils.getScreenWidth(getContext());
                else
                    width = Utils.getScreenHeight(getContext());
                height = width * 9 / 16;
            }
            lp.height = height;
            mMainLayout.setLayoutParams(lp);
        }
    }

    public void setOnKalturaVideoViewListener(OnKalturaVideoViewListener onKalturaVideoViewListener) {
        mOnKalturaVideoViewListener = onKalturaVideoViewListener;
    }

    public void setOnErrorListener(OnErrorListener onErrorListener) {
        mOnErrorListener = onErrorListener;
    }

    public void setPreviewEntryId(String entryId) {
        // A null id leaves the preview unchanged. Otherwise the thumbnail loads through
        // mCustomImageLoader, whose listener in init checks its pixels.
        if (entryId == null)
            return;
        mPreviewImage.getImageThumbByEntryId(entryId, 500, 0, mCustomImageLoader);
        mPreviewImage.setVisibility(VISIBLE);
    }

    public void setPreviewImageUrl(String previewUrl) {
        if (previewUrl == null)
            return;
        mPreviewImage.setImageUrl(previewUrl, mCustomImageLoader);
        mPreviewImage.setVisibility(VISIBLE);
    }

    public void setPreviewImagePath(String previewPath) {
        // The file is decoded as ARGB_8888 so that getPixel returns full color values for the
        // comparison; if decoding fails and the bitmap is null, the preview is left unchanged.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        Bitmap bitmap = BitmapFactoryInstrumentation.decodeFile(previewPath, options);
        if (bitmap != null) {
            mPreviewImage.setImageBitmap(bitmap);
            mPreviewImage.setVisibility(VISIBLE);
            // The top-left and top-right pixels are compared with the same constant used in init's
            // loader listener. A match posts hideGreenLines to mMainLayout's queue so it runs on a
            // later main-loop turn, and then sets isNeedHideGreenLines.
            int color1 = bitmap.getPixel(0, 0);
            int color2 = bitmap.getPixel(bitmap.getWidth() - 1, 0);
            if (color1 == -14680311 || color2 == -14680311)
                mMainLayout.post(() -> {
                    hideGreenLines(bitmap.getWidth(), bitmap.getHeight());
                    isNeedHideGreenLines = true;
                });
        }
    }

    public void seekTo(int msec) {
        if (mVideoView != null) {
            mVideoView.seekTo(msec);
            // Analytics takes seconds as a float, e.g. 15,000 ms becomes 15.0.
            mVideoAnalytics.setCurrentTime((float) msec / 1000);
        }
    }

    public boolean isControlsHided() {
        return mLayoutController.getVisibility() == GONE;
    }

    public void buildKalturaVideoContent(String id) {
        final int pos = id.lastIndexOf("/");
        if (pos < 0)
            return;
        String entryId = id.substring(pos + 1);
        obtainKalturaVideo(entryId);
        CampusLogger.log(TAG, "id is " + id);
        mId = id;
    }

    public void obtainKalturaVideo(String id) {
        // The entry thumbnail shows right away while a flavor is resolved asynchronously; on error
        // only a log line is written and no source is set.
        setPreviewEntryId(id);
        final KalturaFlavorObtainer flavorObtainer = new KalturaFlavorObtainer(id, getContext());
        flavorObtainer.obtain((flavorId, e) -> {
            if (e != null) {
                CampusLogger.logE(TAG, "failed to obtain flavor id: " + e);
                return;
            }
            CampusLogger.log("info", "obtained flavor id: " + flavorId);
            final String mVideoUrl = new KalturaUtils.URLBuilder(getContext())
                    .withFlavor(flavorId)
                    .withEntry(id)
                    .build();
            setVideoURI(Uri.parse(mVideoUrl));
        });
    }

    private void showControls() {
        // The 5 s timer is restarted before the controller is shown, so it hides again unless
        // another interaction resets the timer.
        startHideControlsTimer();
        mLayoutController.setVisibility(View.VISIBLE);
        if (mOnVideoViewHideChanged != null)
            mOnVideoViewHideChanged.onHideChanged(false);
    }

    private void hideControls() {
        // Any pending hide is cancelled so the timer cannot fire on a controller that is already
        // hidden.
        mControlsHandler.removeCallbacksAndMessages(null);
        mLayoutController.setVisibility(GONE);
        if (mOnVideoViewHideChanged != null)
            mOnVideoViewHideChanged.onHideChanged(true);
    }

    private void startHideControlsTimer() {
        // At most one hide is pending at a time, because the queue is cleared before each post.
        mControlsHandler.removeCallbacksAndMessages(null);
        mControlsHandler.postDelayed(this::hideControls, 5000);
    }

    @SuppressLint("SetTextI18n")
    private void init() {
        // Edit mode returns before the handlers, analytics, inflation and binding are set up, so
        // every bound view stays null there.
        if (isInEditMode())
            return;

        mHandler = new Handler(Looper.getMainLooper());
        mControlsHandler = new Handler(Looper.getMainLooper());

        mVideoAnalytics = new VideoAnalytics(getContext());

        inflate(getContext(), R.layout.view_kaltura_video_controller, this);

        if (isInEditMode())
            return;
        // Binding must follow inflate, because the bound views come from
        // view_kaltura_video_controller.
        ButterKnife.bind(this);
        mSecurePreferencesFactory = SecurePreferencesFactory.getInstance(getContext());
        mCustomImageLoader = new CustomImageLoader(CampusConfig.getInstance(getContext()).getRequestQueue(),
                new BitmapNetworkCache(),
                mPreviewImage,
                CampusConfig.getInstance(getContext()).getRootURL());
        mCustomImageLoader.setOnCustomImageLoaderListener((bitmap, isSuccess) -> {
            if (bitmap == null || !isSuccess)
                return;
            // Pixels (10,10) and (20,10) of each successfully loaded network preview are compared
            // with the same constant as in setPreviewImagePath; a match posts the bar-height
            // calculation.
            int color1 = bitmap.getPixel(10, 10);
            int color2 = bitmap.getPixel(20, 10);
            if (color1 == -14680311 || color2 == -14680311)
                mMainLayout.post(() -> {
                    hideGreenLines(bitmap.getWidth(), bitmap.getHeight());
                    isNeedHideGreenLines = true;
                });
        });

        // PlaybackParams needs API 23 (M), so the speed button is hidden below that level, and
        // setSpeed also does nothing there.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
            mSpeedImage.setVisibility(GONE);

        // The subtitle controls stay hidden until setSubtitlesUrl succeeds.
        mImageSubtitles.setVisibility(GONE);
        mImageSubtitles.setEnabled(false);
        mSubtitlesTextView.setVisibility(GONE);
        mTimeTextView.setText("00:00 / 00:00");
        setOnTouchListener(this);
        // The controller starts hidden, and onVideoPrepared shows it.
        hideControls();

        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                CampusLogger.log(TAG, "onProgressChanged " + isProgressRunnablePaused);
                // Seeks happen only during a drag, because mTrackRunnable calls setProgress only
                // while the flag is false. Analytics seekTo gets whole seconds through integer
                // division and setCurrentTime gets a fraction: 12,345 ms gives 12 and 12.345.
                if (isProgressRunnablePaused) {
                    final int progress = seekBar.getProgress();
                    CampusLogger.log(TAG, "new progress " + progress);
                    mVideoView.seekTo(progress);
                    mVideoAnalytics.seekTo(progress / 1000);
                    mVideoAnalytics.setCurrentTime((float) progress / 1000);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                CampusLogger.log(TAG, "onStartTrackingTouch");
                isProgressRunnablePaused = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                CampusLogger.log(TAG, "onStopTrackingTouch");
                isProgressRunnablePaused = false;
            }
        });

        mSeekBar.setOnTouchListener((v, event) -> {
            // Touching the seek bar restarts the hide timer. The event is then passed to this
            // holder's own onTouchEvent through super, and that result is returned as the consumed
            // flag.
            startHideControlsTimer();
            return super.onTouchEvent(event);
        });

        mSelectVideoSpeedView.setOnSelectVideoSpeedViewListener(position -> {
            // The choice is broadcast instead of applied directly, so it comes back through
            // onEvent and reaches every other holder registered on the bus as well.
            EventBus.getDefault().post(new VideoSpeedChangedEvent(position));
            mSelectVideoSpeedView.hide();
            mSpeedBottomSheetBgLayout.setVisibility(GONE);
        });

        mVideoView.setListener(this);

        // isFullscreen starts as true, so this call takes the inline branch and sets the 9/16
        // height.
        setFullscreen(false);
    }

    /**
     * The runnable reposts itself every 200 ms while isStarted is true; clearing mHandler or
     * setting isStarted to false ends the loop. The seek bar is not moved during a drag or while
     * the duration is still 0.
     */
    private Runnable mTrackRunnable = new Runnable() {
        @Override
        public void run() {
            if (isStarted) {
                final int position = mVideoView.getCurrentPosition();
                if (!isProgressRunnablePaused && mVideoView.getDuration() != 0)
                    mSeekBar.setProgress(position);
                loadSubtitles();
                if (mOnKalturaVideoViewListener != null && mPreviousVideoPosition != position) {
                    mPreviousVideoPosition = position;
                    mOnKalturaVideoViewListener.onVideoPositionChanged(mPreviousVideoPosition);
                }
                mTimeTextView.setText(DateUtils.getNativeBltTimeForPlayer(getContext(),
                        mVideoView.getCurrentPosition(), isTimeWithHours) + " / " + mAllTime);

                mHandler.postDelayed(this, 200);
            }
        }
    };

    private void loadSubtitles() {
        if (mSubtitlesUrl == null)
            return;
        // The text is looked up on every tick whether or not the toggle is on; only the TextView's
        // visibility decides whether it shows.
        String text = SubtitlesHelper.getInstance().getContentForPosition(mSubtitlesUrl, mVideoView.getCurrentPosition());
        mSubtitlesTextView.setText(text);
    }

    /**
     * The position indexes the speed sheet: 0 gives 0.5x, 1 gives 1x, 2 gives 1.25x, 3 gives 1.5x
     * and 4 gives 2x, and any other value falls to 1x through the default label. The index is
     * saved even while paused, but it reaches the player only when started, and start applies it
     * again.
     */
    private void setSpeed(int position) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mSecurePreferencesFactory.setVideoSpeedPosition(position);
            float speed;
            switch (position) {
                case 0:
                    speed = 0.5f;
                    break;
                case 1:
                default:
                    speed = 1;
                    break;
                case 2:
                    speed = 1.25f;
                    break;
                case 3:
                    speed = 1.5f;
                    break;
                case 4:
                    speed = 2f;
                    break;
            }
            if (isStarted) {
                mVideoView.setPlaybackParams(new PlaybackParams().setSpeed(speed));
                mVideoAnalytics.setPlaybackRate(speed);
            }
        }
    }

    /**
     * Loading manifest for a video hosted on S3
     */
    private void loadS3Manifest(String manifestUrl) {
        // Only success is handled here; any other outcome is left to HandledDataRequestCallback,
        // and no source is set.
        CampusConfig.getInstance(getContext()).getManifestForS3Video(manifestUrl, new HandledDataRequestCallback<String>() {
            @Override
            public void onSuccess(String result) {
                processS3VideoManifest(manifestUrl, result);
            }
        });
    }

    private void processS3VideoManifest(String manifestUrl, String rawData) {
        if (rawData == null || rawData.isEmpty())
            return;
        // The base URL is the manifest URL without "manifest.json", e.g. "a/b/manifest.json"
        // becomes "a/b/", and it is passed to the chosen item's video and preview URL getters.
        String baseUrl = manifestUrl.replace("manifest.json", "");
        S3ManifestItem item = NativeContentUtils.getBestS3Video(rawData);
        if (item == null)
            return;
        Uri uri = Uri.parse(item.getVideoUrl(baseUrl));
        if (uri == null)
            return;
        setPreviewImageUrl(item.getPreviewUrl(baseUrl));
        setVideoURI(uri);
    }

    private void loadCarnegieHallManifest(String videoId) {
        // The videoId is sent to the site's manifest lookup, and a successful result continues in
        // processCarnegieHallManifest.
        CampusConfig.getInstance(getContext()).getCarnegieHallManifest(videoId, new HandledDataRequestCallback<CarnegieHallMetadata>() {
            @Override
            public void onSuccess(CarnegieHallMetadata result) {
                processCarnegieHallManifest(videoId, result);
            }
        });
    }

    private void processCarnegieHallManifest(String videoId, CarnegieHallMetadata metadata) {
        if (metadata == null)
            return;
        CarnegieHallMetadata.Source item = NativeContentUtils.getBestCarnegieHallVideo(metadata);
        if (item == null)
            return;
        // The preview and video URLs are built from getSite() plus the files path and videoId, and
        // both use the label of the best source.
        setPreviewImageUrl(CampusConfig.getInstance(getContext()).getSite() + "content/files-api/files/" + videoId + "/poster?label=" + item.getLabel());
        String url = CampusConfig.getInstance(getContext()).getSite() + "content/files-api/files/" + videoId + "?label=" + item.getLabel();
        setVideoURI(Uri.parse(url));
        // Only the first track becomes subtitles, and its URL uses metadata.getId() rather than
        // videoId.
        if (metadata.getTracks() != null && !metadata.getTracks().isEmpty()) {
            CarnegieHallMetadata.Track track = metadata.getTracks().get(0);
            setSubtitlesUrl(CampusConfig.getInstance(getContext()).getSite() + "content/files-api/files/" + metadata.getId() + "/tracks/" + track.getUuid());
        }
    }

    private void updateMatrixOnLayout() {
        globalLayoutMatrixListenerLock.lock();
        // A view without a window token is not attached yet, so AttachedListener registers the
        // layout listener later; an attached view registers it now for the next layout pass.
        if (getWindowToken() == null) {
            addOnAttachStateChangeListener(attachedListener);
        } else {
            getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutMatrixListener);
        }
        globalLayoutMatrixListenerLock.unlock();
    }

    /**
     * Aspect fit: the axis with the larger fit ratio is scaled down so the video keeps its ratio.
     * Example: view 1080x607 with video 640x480 gives scaleX 1.6875, scaleY 1.2646 and scale
     * 1.2646, so the final X is 0.749 and Y is 1.0, which pillarboxes the picture.
     */
    private void updateTextureViewSize() {
        if (mVideoView == null)
            return;
        final float viewWidth = mMainLayout.getWidth();
        final float viewHeight = mMainLayout.getHeight();

        float scaleX = viewWidth / mVideoWidth;
        float scaleY = viewHeight / mVideoHeight;
        final float scale = Math.min(scaleX, scaleY);

        scaleX = scale / scaleX;
        scaleY = scale / scaleY;

        mVideoView.setScaleX(scaleX);
        mVideoView.setScaleY(scaleY);

        if (isNeedHideGreenLines)
            hideGreenLines(mVideoWidth, mVideoHeight);
    }

    /**
     * Only the horizontal factor is used: it gives the displayed video width, a 25:9 height
     * follows from that width, and the leftover height is split into two equal bars. Example:
     * layout 1080x607 with a 1080-wide view and 1920x1080 video gives scaleX 0.9992, width about
     * 1079, height about 388, and bars of (607 - 388) / 2 = 109 px.
     */
    private void hideGreenLines(int videoWidth, int videoHeight) {
        final float viewWidth = mMainLayout.getWidth();
        final float viewHeight = mMainLayout.getHeight();

        float scaleX = viewWidth / videoWidth;
        float scaleY = viewHeight / videoHeight;
        final float scale = Math.min(scaleX, scaleY);

        scaleX = scale / scaleX;

        // visible video area is assumed to be 25:9, the rest is covered by the top and bottom lines
        float realWidthVideo = mVideoView.getWidth() * scaleX;
        float realHeightVideo = (9 * realWidthVideo) / 25;
        int h_h = (int) ((mMainLayout.getHeight() - realHeightVideo) / 2);

        ViewGroup.LayoutParams lp = mTopLineLayout.getLayoutParams();
        lp.height = h_h;
        mTopLineLayout.setLayoutParams(lp);

        lp = mBottomLineLayout.getLayoutParams();
        lp.height = h_h;
        mBottomLineLayout.setLayoutParams(lp);
    }

    /**
     * A one-shot listener: it sets the height, posts the texture scaling so that it reads sizes
     * after this layout, and then unregisters itself.
     */
    private class GlobalLayoutMatrixListener implements ViewTreeObserver.OnGlobalLayoutListener {
        @Override
        public void onGlobalLayout() {
            setVideoViewHeight(isFullscreen);
            mMainLayout.post(KalturaVideoHolder.this::updateTextureViewSize);
            getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
    }

    /**
     * Waits for the view to gain a window, registers the layout listener under the lock, then
     * removes itself so it runs once.
     */
    private class AttachedListener implements View.OnAttachStateChangeListener {

        @Override
        public void onViewAttachedToWindow(View view) {
            globalLayoutMatrixListenerLock.lock();
            getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutMatrixListener);
            removeOnAttachStateChangeListener(this);
            globalLayoutMatrixListenerLock.unlock();
        }

        @Override
        public void onViewDetachedFromWindow(View view) {
        }
    }

    /**
     * The entry string from buildKalturaVideoContent, sent with analytics on each start; it stays
     * empty until a kaltura id has been built.
     */
    private String mId = "";
}

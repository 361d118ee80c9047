/*
 * Base class for native-content pages that hold a video player, tying the player to the fragment
 * lifecycle and to paging. Once the view is created, the fragment registers itself as the player's
 * listener. Pausing, hiding and destroying the view pause or release the player, and the back
 * button first leaves fullscreen. Fullscreen switches reported by the player go to
 * mToggledFullscreenCallback, speed-change taps go to mOnNativeBltListener, and subclasses start
 * playback through loadVideo.
 */
package com.ixletix.android.campus.ui.native_content.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;

import com.ixletix.android.campus.R;
import com.ixletix.android.campus.domain.native_content.NativeBltBackPressedListener;
import com.ixletix.android.campus.view.video.KalturaVideoHolder;

public abstract class NativeContentBaseVideoFragment extends NativeContentBaseFragment
        implements NativeBltBackPressedListener, KalturaVideoHolder.OnKalturaVideoViewListener {

    @BindView(R.id.video_view)
    protected KalturaVideoHolder mVideoView;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mVideoView.setOnKalturaVideoViewListener(this);
    }

    @Override
    public void onPause() {
        mVideoView.pause();
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // Releasing here, rather than in onDestroy, frees the player together with its view, since
        // the fragment may later get a new view.
        mVideoView.release();
        super.onDestroyView();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // This hint can arrive before the view is bound, while mVideoView is still null.
        if (mVideoView == null) {
            return;
        }
        // Only hiding the page has an effect. Becoming visible again does not resume playback.
        if (!isVisibleToUser) {
            mVideoView.pause();
        }
    }

    @Override
    public boolean onBackButtonPressed() {
        // Returning true consumes the back press, so the first press only exits fullscreen.
        if (mVideoView != null && mVideoView.isFullscreen()) {
            mVideoView.setFullscreen(false);
            return true;
        }
        return super.onBackButtonPressed();
    }

    @Override
    public void onFullscreenModeSwitched(boolean fullscreen) {
        // Switches started by the player also toggle the status bar, which is why the second
        // argument is true.
        setFullscreen(fullscreen, true);
    }

    @Override
    public void onVideoPositionChanged(int currentPosition) {
        /* do nothing */
    }

    @Override
    public void onChangeVideoSpeedClick() {
        if (mOnNativeBltListener != null) {
            mOnNativeBltListener.onShowVideoSpeedChooser();
        }
    }

    public boolean isNeedEnterToFullscreenAfterRotation() {
        return false;
    }

    public void setFullscreen(boolean fullscreen) {
        if (mVideoView != null) {
            mVideoView.setFullscreen(fullscreen);
        }
    }

    /**
     * A non-empty direct link takes priority. Otherwise the player loads by reference, so a link
     * of "" with a ref of "abc" calls loadVideo("abc").
     */
    protected void loadVideo(String videoLink, String videoRef) {
        if (!TextUtils.isEmpty(videoLink)) {
            mVideoView.setVideoURI(Uri.parse(videoLink));
        } else {
            mVideoView.loadVideo(videoRef);
        }
    }

    protected void setFullscreen(boolean isFullscreen, boolean isNeedToggleStatusBar) {
        if (mToggledFullscreenCallback != null) {
            mToggledFullscreenCallback.toggledFullscreen(isFullscreen, isNeedToggleStatusBar);
        }
    }
}

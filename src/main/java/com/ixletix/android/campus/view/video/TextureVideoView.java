/*
 * Plays one media source at a time through a MediaPlayer that draws into this TextureView's
 * SurfaceTexture. setDataSource releases any earlier player, builds a new one, wires its events to
 * the listener and starts asynchronous preparation. The mPrepared flag then gates every call that
 * needs a prepared player, and a start asked for earlier is remembered and run in the prepared
 * callback. The surface and the player can arrive in either order; whichever comes second attaches
 * the surface to the player.
 */
package com.ixletix.android.campus.view.video;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;

import com.ixletix.android.campus.util.CampusLogger;

/**
 * Plays a video into a TextureView, so the picture can be scaled and moved like any other view.
 * setDataSource prepares the source asynchronously; a start requested before the player is
 * prepared is carried out once it is. Player events go to the MediaPlayerListener.
 */
public class TextureVideoView extends TextureView implements TextureView.SurfaceTextureListener {

    private static final String TAG = "TextureVideoView";

    private MediaPlayer mMediaPlayer;
    private MediaPlayerListener mListener;
    private Surface mSurface;
    /**
     * Set only in the prepared callback and cleared by release, so seek, duration, position and
     * playback-parameter calls do nothing or return 0 until preparation has finished.
     */
    private boolean mPrepared;
    /**
     * A pending start request. pause and release clear it, so a pause before preparation cancels a
     * start made earlier.
     */
    private boolean mStartWhenPrepared;

    public TextureVideoView(Context context) {
        super(context);
        setSurfaceTextureListener(this);
    }

    public TextureVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSurfaceTextureListener(this);
    }

    public void setListener(MediaPlayerListener listener) {
        mListener = listener;
    }

    /**
     * Drops any current source and starts preparing the new one.
     */
    public void setDataSource(Uri uri) {
        // release also resets both flags, so no prepared or pending-start state carries over from
        // the previous source.
        release();
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setOnPreparedListener(mp -> {
            mPrepared = true;
            if (mListener != null) {
                mListener.onVideoPrepared(mp);
            }
            // Checked after the listener has been told, so the listener already sees the player as
            // prepared.
            if (mStartWhenPrepared) {
                mStartWhenPrepared = false;
                mp.start();
            }
        });
        mMediaPlayer.setOnCompletionListener(mp -> {
            if (mListener != null) {
                mListener.onVideoEnd(mp);
            }
        });
        mMediaPlayer.setOnBufferingUpdateListener((mp, percent) -> {
            if (mListener != null) {
                mListener.onBufferingUpdate(mp, percent);
            }
        });
        mMediaPlayer.setOnVideoSizeChangedListener((mp, width, height) -> {
            if (mListener != null) {
                mListener.onVideoSizeChanged(mp, width, height);
            }
        });
        mMediaPlayer.setOnErrorListener((mp, what, extra) -> {
            if (mListener != null) {
                mListener.onError(mp, what, extra);
            }
            // Returning true marks the error as handled, so MediaPlayer does not also call the
            // completion listener.
            return true;
        });
        try {
            mMediaPlayer.setDataSource(getContext(), uri);
            // If the texture is not available yet, onSurfaceTextureAvailable attaches the surface
            // later.
            if (mSurface != null) {
                mMediaPlayer.setSurface(mSurface);
            }
            mMediaPlayer.prepareAsync();
        } catch (Exception e) {
            // Failing to open the source is reported through the same onError path as a player
            // error, with MEDIA_ERROR_UNKNOWN and an extra of 0.
            CampusLogger.logE(TAG, "Cannot open " + uri + ": " + e);
            if (mListener != null) {
                mListener.onError(mMediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            }
        }
    }

    public void start() {
        // With no source there is nothing to start, and no pending start is recorded.
        if (mMediaPlayer == null) {
            return;
        }
        if (mPrepared) {
            mMediaPlayer.start();
        } else {
            mStartWhenPrepared = true;
        }
    }

    public void pause() {
        mStartWhenPrepared = false;
        // mPrepared is only true while a player exists, because release clears it before dropping
        // the player.
        if (mPrepared && mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
        }
    }

    /**
     * Pauses and goes back to the beginning, keeping the source loaded.
     */
    public void stop() {
        pause();
        // seekTo does nothing before preparation, so stopping an unprepared player only cancels a
        // pending start.
        seekTo(0);
    }

    public void release() {
        mPrepared = false;
        mStartWhenPrepared = false;
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    public boolean isPlaying() {
        return mPrepared && mMediaPlayer.isPlaying();
    }

    public int getDuration() {
        return mPrepared ? mMediaPlayer.getDuration() : 0;
    }

    public int getCurrentPosition() {
        return mPrepared ? mMediaPlayer.getCurrentPosition() : 0;
    }

    public void seekTo(int msec) {
        if (mPrepared) {
            mMediaPlayer.seekTo(msec);
        }
    }

    public void setPlaybackParams(PlaybackParams params) {
        if (mPrepared) {
            mMediaPlayer.setPlaybackParams(params);
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        // The surface is kept so that a player created later by setDataSource can be given it.
        mSurface = new Surface(surfaceTexture);
        if (mMediaPlayer != null) {
            mMediaPlayer.setSurface(mSurface);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        if (mMediaPlayer != null) {
            // The player is detached first so that it does not keep drawing into a surface that is
            // about to be released.
            mMediaPlayer.setSurface(null);
        }
        mSurface.release();
        mSurface = null;
        // Returning true lets TextureView release the SurfaceTexture at once, since this view no
        // longer draws into it.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    }

    public interface MediaPlayerListener {
        void onVideoPrepared(MediaPlayer mediaPlayer);

        void onVideoEnd(MediaPlayer mediaPlayer);

        void onBufferingUpdate(MediaPlayer mediaPlayer, int percent);

        void onError(MediaPlayer mediaPlayer, int what, int extra);

        void onVideoSizeChanged(MediaPlayer mediaPlayer, int width, int height);
    }
}

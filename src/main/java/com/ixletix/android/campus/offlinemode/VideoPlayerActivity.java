/*
 * Screen that plays the video at mVideoUrl. The URL comes through VideoPlayerActivityAutoBundle,
 * from the saved state when there is one and from the launch intent otherwise, and is handed to
 * the VideoView after the view is bound. The loading state stays on until the player is prepared
 * or fails. On pause the position is kept in mPosition, and loadData seeks back to it and starts
 * playback.
 */
package com.ixletix.android.campus.offlinemode;

import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.MediaController;
import android.widget.VideoView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixletix.android.campus.R;
import com.ixletix.android.campus.domain.misc.ToolbarLayout;
import com.ixletix.android.campus.ui.base.activity.AbstractToolsActivity;
import com.zalnevex.autobundle.AutoBundleField;

/**
 * Plays one video, a local file (including downloaded offline content) or a stream URL, with the
 * standard media controls.
 */
@ToolbarLayout(R.layout.toolbar_layout)
public class VideoPlayerActivity extends AbstractToolsActivity {

    /**
     * Required: binding throws IllegalStateException when the key is missing, so the activity must
     * be started with an intent from VideoPlayerActivityAutoBundle.builder.
     */
    @AutoBundleField
    public String mVideoUrl;

    @BindView(R.id.video_view)
    protected VideoView mVideoView;

    /**
     * Playback position kept while the activity is paused, in milliseconds.
     */
    private int mPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_player);
        ButterKnife.bind(this);
        // Saved state comes first, so a recreated activity keeps the URL written by
        // onSaveInstanceState.
        if (savedInstanceState != null) {
            VideoPlayerActivityAutoBundle.bind(this, savedInstanceState);
        } else {
            VideoPlayerActivityAutoBundle.bind(this, getIntent());
        }

        setToolbarBackgroundResource(R.color.course_module_content_toolbar_color);
        setNavigationIcon(R.drawable.icon_close_white);

        MediaController mediaController = new MediaController(this);
        // Anchoring to the video view places the controls over it.
        mediaController.setAnchorView(mVideoView);
        mVideoView.setMediaController(mediaController);
        // Preparation is asynchronous, so the loading state ends only here or in the error
        // listener below.
        mVideoView.setOnPreparedListener(mediaPlayer -> setLoading(false));
        mVideoView.setOnErrorListener((mediaPlayer, what, extra) -> {
            setLoading(false);
            // false lets the view show its own error message.
            return false;
        });
        // The loading state is switched on before the URI is set, so that it shows while the
        // player prepares.
        setLoading(true);
        mVideoView.setVideoURI(Uri.parse(mVideoUrl));
    }

    /**
     * Runs on every resume: playback goes on from where it was paused.
     */
    @Override
    protected void loadData() {
        mVideoView.seekTo(mPosition);
        mVideoView.start();
    }

    @Override
    protected void onPause() {
        // The position must be read before pause, so that loadData can seek back to where the user
        // left off.
        mPosition = mVideoView.getCurrentPosition();
        mVideoView.pause();
        super.onPause();
    }

    /**
     * Required by the base class; this screen has no empty state to show.
     */
    @Override
    public void setEmptyView(String noDataText) {

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the URL is packed; mPosition is not written to the bundle.
        VideoPlayerActivityAutoBundle.pack(this, outState);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's navigation icon, set to a close icon in onCreate, acts as back.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}

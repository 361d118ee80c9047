/*
 * Plays a card's video inside a native content module and marks the card answered once the video
 * finishes or reaches 90 percent. onCreate reads the content item, the card's data and its answer
 * entry from NativeContentHelper by cardPosition. onViewCreated configures the player and loads
 * the video. Completion updates the card's answer with true and a timestamp, then tells the
 * listener to enable the next button and record the answer. The video restarts from the beginning
 * each time the page becomes visible.
 */
package com.ixletix.android.campus.ui.native_content.fragment;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.ixletix.android.campus.R;
import com.ixletix.android.campus.model.native_content.NativeContentAnswerItem;
import com.ixletix.android.campus.model.native_content.NativeContentDataItem;
import com.ixletix.android.campus.model.native_content.NativeContentDownloadItem;
import com.ixletix.android.campus.model.native_content.NativeContentItem;
import com.ixletix.android.campus.network.json.JsonMapper;
import com.ixletix.android.campus.util.CampusLogger;
import com.ixletix.android.campus.util.DateUtils;
import com.ixletix.android.campus.util.NativeContentHelper;
import com.ixletix.android.campus.util.Utils;
import com.ixletix.android.campus.view.native_content.NativeContentDownloadView;
import com.zalnevex.autobundle.AutoBundleField;

import java.util.List;

public class NativeContentVideoFragment extends NativeContentBaseVideoFragment implements MediaPlayer.OnCompletionListener {
    private static final String TAG = "NativeContentVideoFragment";
    @BindView(R.id.main)
    protected RelativeLayout mMainLayout;
    @BindView(R.id.download_view)
    protected NativeContentDownloadView mDownloadView;
    @BindView(R.id.description_layout)
    protected LinearLayout mDescriptionLayout;
    @BindView(R.id.description)
    protected TextView mDescriptionTextView;

    @AutoBundleField
    protected int cardPosition;

    private NativeContentDataItem mDataItem;
    private NativeContentAnswerItem.AnswerItem mAnswerItem;
    private NativeContentAnswerItem mContentAnswerItem;
    private NativeContentItem mNativeContentItem;

    @Override
    public void onCreate() {
        NativeContentVideoFragmentAutoBundle.bind(this, getArguments());

        if (NativeContentHelper.getInstance().getNativeContentData() == null) {
            return;
        }

        mNativeContentItem = NativeContentHelper.getInstance().getContentItem();
        // The card position must be a valid index into both the data list and the answer cards
        // list.
        mDataItem = NativeContentHelper.getInstance().getNativeContentData().get(cardPosition);
        mContentAnswerItem = NativeContentHelper.getInstance().getNativeContentAnswerWrapper().getCards().get(cardPosition);
    }

    @Override
    protected int getContentId() {
        return R.layout.fragment_native_content_video;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Without a data item or a video URL, no player setup or loading happens.
        if (mDataItem == null || mDataItem.getVideoUrl() == null) {
            return;
        }

        initView();

        // Both the local path and the remote URL are passed, leaving the base class to choose
        // between them.
        loadVideo(mDataItem.getVideoPath(), mDataItem.getVideoUrl());
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (mVideoView == null) {
            return;
        }

        if (isVisibleToUser) {
            // Each time the page becomes visible again, playback resumes and jumps back to the
            // start.
            mVideoView.start();
            mVideoView.seekTo(0);
        }
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        CampusLogger.log(TAG, "video was completed");
        setCompletion();
    }

    @Override
    public void onVideoPositionChanged(int timePosition) {
        // The video counts as watched once 90% of it has been played
        if (mVideoView != null && mVideoView.getDuration() > 0) {
            // The position is turned into a whole percent of the duration, so a position of 180 in
            // a 200-long video gives 90 and counts as watched. The check above avoids dividing by
            // zero before the duration is known.
            int pos = timePosition * 100 / mVideoView.getDuration();
            if (pos >= 90) {
                setCompletion();
            }
        }
    }

    @Override
    public boolean isNeedEnterToFullscreenAfterRotation() {
        return true;
    }

    private void initView() {
        List<NativeContentAnswerItem.AnswerItem> answerList = null;
        if (mContentAnswerItem != null) {
            answerList = mContentAnswerItem.getAnswers();
        }
        if (answerList != null && answerList.size() > 0) {
            // Only the first stored answer is reused; with none, setCompletion creates a new
            // answer item.
            mAnswerItem = answerList.get(0);
        }

        mVideoView.setOnCompletionListener(this);

        // A local subtitles path is preferred, and the remote URL is used only when no path is
        // stored.
        String subtitlesUrl = TextUtils.isEmpty(mDataItem.getSubtitlesPath()) ? mDataItem.getSubtitlesUrl() : mDataItem.getSubtitlesPath();
        if (!TextUtils.isEmpty(subtitlesUrl)) {
            mVideoView.setSubtitlesUrl(subtitlesUrl);
        }

        mVideoView.setOnPreparedListener(mediaPlayer -> {
            // Autoplay after preparation happens only for the visible page, so neighbouring pages
            // that are loaded ahead stay silent.
            if (getUserVisibleHint()) {
                mVideoView.start();
            }
        });

        mVideoView.setOnGetVideoHeightListener(() -> {
            if (getActivity() == null) {
                return 0;
            }

            int screenWidth = Utils.getScreenWidth(mContext);
            // Height for a 16:9 frame at full screen width, so a width of 1080 gives 607 after
            // integer division. The result is zero while detached from an activity.
            return screenWidth * 9 / 16;
        });

        List<NativeContentDownloadItem> downloads = mDataItem.getDownloads();
        if (downloads != null && !downloads.isEmpty()) {
            mDownloadView.setVisibility(View.VISIBLE);
            mDownloadView.setDownloads(downloads);
        }

        if (!TextUtils.isEmpty(mDataItem.getPreviewPath())) {
            mVideoView.setPreviewImagePath(mDataItem.getPreviewPath());
        }

        // A description is shown only for the Carnegie Hall content type, and only when it is
        // non-empty.
        if (mNativeContentItem.getType() == NativeContentItem.CARNEGIE_HALL_TYPE &&
                !TextUtils.isEmpty(mDataItem.getDescription())) {
            mDescriptionLayout.setVisibility(View.VISIBLE);
            Utils.setSpannedTextToTextView(mContext, mDataItem.getDescription(), mDescriptionTextView);
        }
    }

    private void setCompletion() {
        if (mOnNativeBltListener != null) {
            if (mAnswerItem == null) {
                mAnswerItem = new NativeContentAnswerItem.AnswerItem();
            }
            // Once the answer holds true, repeated completion and position callbacks do nothing,
            // so the listener is notified only once.
            if (mAnswerItem.getValue() != null && mAnswerItem.getValue().asBoolean()) {
                return;
            }
            mAnswerItem.setValue(JsonMapper.getNodeFromObject(true));
            mAnswerItem.setTimestamp(DateUtils.getNativeBltTimestamp());
            mOnNativeBltListener.onNextButtonEnabled(cardPosition, true);
            mOnNativeBltListener.onAnswerUpdated(cardPosition, mAnswerItem, true);
        }
    }
}

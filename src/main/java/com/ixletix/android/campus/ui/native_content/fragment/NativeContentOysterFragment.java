/*
 * Shows one native-content card as a video with three tabs: the video, a chapter list and HTML
 * slides in a WebView. onCreate reads the card's data and its first saved answer from the shared
 * NativeContentHelper by cardPosition, and onViewCreated then builds the tabs and listeners and
 * loads the video. Each playback-position callback finds the slide whose time has passed, loads
 * its HTML and highlights the matching chapter. Reaching 90% or the end of the video reports
 * completion through the listener. In fullscreen the tab strip is moved into the activity's
 * content view, and it is put back on exit.
 */
package com.ixletix.android.campus.ui.native_content.fragment;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebView;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.ixletix.android.campus.CampusConfig;
import com.ixletix.android.campus.R;
import com.ixletix.android.campus.adapters.NativeBltChaptersAdapter;
import com.ixletix.android.campus.model.native_content.NativeContentAnswerItem;
import com.ixletix.android.campus.model.native_content.NativeContentDataItem;
import com.ixletix.android.campus.model.native_content.NativeContentSlideItem;
import com.ixletix.android.campus.network.json.JsonMapper;
import com.ixletix.android.campus.util.CampusLogger;
import com.ixletix.android.campus.util.DateUtils;
import com.ixletix.android.campus.util.NativeContentHelper;
import com.ixletix.android.campus.util.NativeContentUtils;
import com.ixletix.android.campus.util.Utils;
import com.ixletix.android.campus.view.CustomLinearLayoutManager;
import com.ixletix.android.campus.view.video.KalturaVideoHolder;
import com.zalnevex.autobundle.AutoBundleField;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class NativeContentOysterFragment extends NativeContentBaseVideoFragment implements MediaPlayer.OnCompletionListener {

    private static final String TAG = "NativeContentVideoFragment";

    @BindView(R.id.main) protected LinearLayout mMainLayout;

    @BindView(R.id.video_view) protected KalturaVideoHolder mVideoView;

    /**
     * Home parent of the tab strip; entering fullscreen removes mTabLayout from it and leaving
     * fullscreen adds it back.
     */
    @BindView(R.id.tabs_group) protected LinearLayout mTabsViewGroup;
    @BindView(R.id.tabs) protected TabLayout mTabLayout;

    @BindView(R.id.chapters_list) protected RecyclerView mChaptersRecycler;
    @BindView(R.id.web_layout) protected LinearLayout mWebViewLayout;

    /**
     * Tab strip layout params saved on entering fullscreen and reapplied on exit; null until the
     * first switch.
     */
    private ViewGroup.LayoutParams mTabLayoutParams;

    private NativeContentDataItem mDataItem;
    private WebView mWebView;

    private NativeBltChaptersAdapter mNativeBltChaptersAdapter;
    /**
     * Slides with a non-empty title, in slide order, which also serve as the chapter list; null
     * when the card has no slides, and onVideoPositionChanged then returns early.
     */
    private List<NativeContentSlideItem> mSlidesWithTitles;

    /**
     * Index into both the helper's data list and its answer cards, filled from the arguments by
     * the generated bind call.
     */
    @AutoBundleField protected int cardPosition;

    /**
     * Once onCreate gets past its data check this is never null, so setCompletion can use it
     * without checks.
     */
    private NativeContentAnswerItem.AnswerItem mAnswerItem;

    @Override protected int getContentId() {
        return R.layout.fragment_native_content_oyster;
    }

    /**
     * Slide time last shown by onVideoPositionChanged; -1 never equals a computed time (the
     * minimum is 0), so the first callback always loads a slide.
     */
    private int mLastContentTime = -1;

    @Override public void onCreate() {
        // Must run first, because cardPosition is read from the arguments here.
        NativeContentOysterFragmentAutoBundle.bind(this, getArguments());

        if (NativeContentHelper.getInstance().getNativeContentData() == null) {
            // Leaves mDataItem null, which makes onViewCreated skip all setup.
            return;
        }

        mDataItem = NativeContentHelper.getInstance().getNativeContentData().get(cardPosition);

        // Assumes the answer cards use the same indexing as the data list.
        final NativeContentAnswerItem mContentAnswerItem = NativeContentHelper.getInstance().getNativeContentAnswerWrapper().getCards().get(cardPosition);

        final List<NativeContentAnswerItem.AnswerItem> answerList = mContentAnswerItem.getAnswers();
        if (answerList != null && answerList.size() > 0) {
            mAnswerItem = answerList.get(0);
        }

        if (mAnswerItem == null) {
            mAnswerItem = new NativeContentAnswerItem.AnswerItem();
        }
    }

    @Override public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Without a video URL the layout stays as inflated, with no tabs, listeners or playback.
        if (mDataItem == null || mDataItem.getVideoUrl() == null) {
            return;
        }

        initView();

        loadVideo(mDataItem.getVideoPath(), mDataItem.getVideoUrl());
    }

    /**
     * mVideoView is null before the views are bound; when the page becomes visible, playback
     * restarts from the start.
     */
    @Override public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (mVideoView == null) {
            return;
        }
        if (isVisibleToUser) {
            mVideoView.start();
            mVideoView.seekTo(0);
        }
    }

    @SuppressLint("SetJavaScriptEnabled") private void initView() {
        // The first tab is selected here before the listener is attached, so no callback fires and
        // setVideoMode is called explicitly below.
        mTabLayout.addTab(mTabLayout.newTab().setText(R.string.native_content_oyster_video), true);
        mTabLayout.addTab(mTabLayout.newTab().setText(R.string.native_content_oyster_chapters));
        mTabLayout.addTab(mTabLayout.newTab().setText(R.string.native_content_oyster_slides));
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override public void onTabSelected(TabLayout.Tab tab) {

                switch (tab.getPosition()) {
                    case 0:
                        setVideoMode();
                        break;
                    case 1:
                        setChaptersMode();
                        break;
                    case 2:
                        setSlidesMode();
                        break;
                }

                // In fullscreen, the strip follows the player's controls only on the video tab;
                // the other tabs keep it shown.
                if (mVideoView.isFullscreen()) {
                    if (tab.getPosition() == 0) {
                        mTabLayout.setVisibility(mVideoView.isControlsHided() ? View.GONE : View.VISIBLE);
                    } else {
                        mTabLayout.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        mVideoView.setOnCompletionListener(this);

        final String subtitlesUrl = mDataItem.getSubtitlesUrl();
        // An empty string means the card has no subtitles.
        if (!subtitlesUrl.isEmpty()) {
            mVideoView.setSubtitlesUrl(subtitlesUrl);
        }

        setVideoMode();

        if (mDataItem.getSlides() != null && mDataItem.getSlides().size() > 0) {
            mSlidesWithTitles = new ArrayList<>();

            mWebView = getWebViewWithContent(null);
            mWebViewLayout.addView(mWebView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

            for (NativeContentSlideItem item : mDataItem.getSlides()) {
                if (!TextUtils.isEmpty(item.title)) {
                    mSlidesWithTitles.add(item);
                }
            }

            // slide times are in seconds
            final boolean isTimeWithHours = TimeUnit.SECONDS.toHours(mDataItem.getSlides().get(mDataItem.getSlides().size() - 1).time) != 0;

            mChaptersRecycler.setLayoutManager(new CustomLinearLayoutManager(mContext, "NativeContentVideoFragment"));
            // i indexes the titled list; seconds become milliseconds (time 75 seeks to 75000),
            // indexOf maps back to the full slide list, and the video tab is selected.
            mNativeBltChaptersAdapter = new NativeBltChaptersAdapter(mContext, mSlidesWithTitles, isTimeWithHours, i -> {
                if (i >= mSlidesWithTitles.size()) {
                    return;
                }

                final NativeContentSlideItem item = mSlidesWithTitles.get(i);
                mVideoView.seekTo(item.time * 1000);
                setContent(mDataItem.getSlides().indexOf(item));
                mTabLayout.getTabAt(0).select();
            });
            mChaptersRecycler.setAdapter(mNativeBltChaptersAdapter);

            // Shows the first slide before playback reports any position.
            setContent(0);
        }

        // Starts playback only when this page is the visible one; the null check covers callbacks
        // after the view is gone.
        mVideoView.setOnPreparedListener(mp -> {
            if (mVideoView == null) {
                return;
            }

            if (getUserVisibleHint()) {
                mVideoView.start();
            }
        });

        // Keeps the tab strip in step with the player's controls when they hide or show.
        mVideoView.setOnVideoViewHideChanged(isHided -> {
            if (mVideoView == null) {
                return;
            }

            if (mVideoView.isFullscreen()) {
                if (mTabLayout.getSelectedTabPosition() != 0) {
                    mTabLayout.setVisibility(View.VISIBLE);
                } else {
                    mTabLayout.setVisibility(isHided ? View.GONE : View.VISIBLE);
                }
            } else {
                mTabLayout.setVisibility(View.VISIBLE);
            }
        });

        // 16:9 of the screen width, e.g. 1080 wide gives 1080*9/16 = 607. Portrait returns that
        // value as is, while landscape caps it at the main layout height minus the tabs. Returns 0
        // when detached.
        mVideoView.setOnGetVideoHeightListener(() -> {
            if (getActivity() == null) {
                return 0;
            }

            final int maxWidth = Utils.getScreenWidth(mContext);
            int videoHeight = maxWidth * 9 / 16;

            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                return videoHeight;
            }

            final int maxHeight = mMainLayout.getHeight() - mTabLayout.getHeight();
            if (videoHeight < maxHeight) {
                return videoHeight;
            } else {
                return maxHeight;
            }
        });

        if (!TextUtils.isEmpty(mDataItem.getPreviewPath())) {
            mVideoView.setPreviewImagePath(mDataItem.getPreviewPath());
        }
    }

    /**
     * A second report path besides the 90% check in onVideoPositionChanged; setCompletion ignores
     * repeats.
     */
    @Override public void onCompletion(MediaPlayer mp) {
        CampusLogger.log("NativeContentVideoFragment", "video was completed");
        setCompletion();
    }

    @Override public void onVideoPositionChanged(int position) {
        if (mSlidesWithTitles == null) {
            return;
        }

        if (mVideoView != null && mVideoView.getDuration() > 0) {
            // Integer percent, e.g. 54000 ms of 60000 gives 90, which counts as complete.
            int progress = position * 100 / mVideoView.getDuration();
            if (progress >= 90) {
                setCompletion();
            }
        }

        final int positionInSeconds = position / 1000;

        int currentContentTime = 0;
        int currentContentPosition = 0;
        // Picks the last slide whose time is strictly below the current second. With slides at 0,
        // 30 and 60, position 45500 ms gives 45 s and index 1; exactly 30 s still gives index 0;
        // position 0 keeps the defaults 0, 0.
        for (int i = 0; i < mDataItem.getSlides().size(); i++) {
            NativeContentSlideItem item = mDataItem.getSlides().get(i);
            if (item.time >= positionInSeconds) {
                break;
            }
            currentContentTime = item.time;
            currentContentPosition = i;
        }

        // Reloads the WebView only when the slide changes, not on every position tick.
        if (mLastContentTime != currentContentTime) {
            mLastContentTime = currentContentTime;
            setContent(currentContentPosition);
        }
    }

    @Override public void onFullscreenModeSwitched(boolean isFullscreen) {
        super.onFullscreenModeSwitched(isFullscreen);

        if (isFullscreen) {
            // android.R.id.content holds the fullscreen player, so attaching the strip there keeps
            // it drawn above the video.
            final View rootView = mTabLayout.getRootView();
            final View decorView = rootView.findViewById(android.R.id.content);

            mTabLayoutParams = mTabLayout.getLayoutParams();
            mTabsViewGroup.removeView(mTabLayout);

            if (decorView instanceof ViewGroup) {
                ((ViewGroup) decorView).addView(mTabLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            } else {
                CampusLogger.logE(TAG, "RootView of TabLayout is not a ViewGroup");
            }
        } else {
            // Detaches the strip from the content view it was moved to, then restores it with its
            // saved params and makes it visible.
            final ViewParent parent = mTabLayout.getParent();

            if (parent instanceof ViewGroup) {
                ((ViewGroup)parent).removeView(mTabLayout);
                mTabsViewGroup.addView(mTabLayout);
                mTabLayout.setLayoutParams(mTabLayoutParams);
                mTabLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    private void setCompletion() {
        // Does nothing without a listener. If the answer is already true it returns, so the
        // listener hears about completion only once.
        if (mOnNativeBltListener != null) {

            if (mAnswerItem.getValue() != null && mAnswerItem.getValue().asBoolean()) {
                return;
            }

            // Marks the answer true with a timestamp, then enables the next button and pushes the
            // updated answer for this card.
            mAnswerItem.setValue(JsonMapper.getNodeFromObject(true));
            mAnswerItem.setTimestamp(DateUtils.getNativeBltTimestamp());

            mOnNativeBltListener.onNextButtonEnabled(cardPosition, true);
            mOnNativeBltListener.onAnswerUpdated(cardPosition, mAnswerItem, true);
        }
    }

    private void setContent(int position) {
        // Out-of-range positions are ignored; a slide with null content leaves the WebView as it
        // was but still updates the chapter highlight.
        if (position >= mDataItem.getSlides().size()) {
            return;
        }

        final NativeContentSlideItem item = mDataItem.getSlides().get(position);
        final String content = item.content;

        if (content != null) {
            if (mWebView == null) {
                return;
            }
            // The root URL is used as the base, so relative links in the slide HTML resolve
            // against it.
            mWebView.loadDataWithBaseURL(CampusConfig.getInstance(mContext).getRootURL(), NativeContentUtils.getNativeContentHtmlText(content), "text/html", "UTF-8", "");
        }

        int currentChapterPosition = 0;

        // Highlights the last titled slide whose time is at or before this slide's time; it stays
        // 0 if every titled slide starts later.
        for (int i = 0; i < mSlidesWithTitles.size(); i++) {
            NativeContentSlideItem slideItem = mSlidesWithTitles.get(i);
            if (slideItem.time > item.time) {
                break;
            }
            currentChapterPosition = i;
        }

        mNativeBltChaptersAdapter.setSelectedChapterPosition(currentChapterPosition);
    }

    /**
     * The three mode methods show exactly one pane each, in tab order: video, chapters, slides.
     */
    private void setVideoMode() {
        mVideoView.setVisibility(View.VISIBLE);
        mChaptersRecycler.setVisibility(View.GONE);
        mWebViewLayout.setVisibility(View.GONE);
    }

    private void setChaptersMode() {
        mVideoView.setVisibility(View.GONE);
        mChaptersRecycler.setVisibility(View.VISIBLE);
        mWebViewLayout.setVisibility(View.GONE);
    }

    private void setSlidesMode() {
        mVideoView.setVisibility(View.GONE);
        mChaptersRecycler.setVisibility(View.GONE);
        mWebViewLayout.setVisibility(View.VISIBLE);
    }
}

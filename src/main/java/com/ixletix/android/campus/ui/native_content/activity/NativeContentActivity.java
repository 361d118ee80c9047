/*
 * Runs a paged player for the cards of one native content module and records the student's
 * progress through them. It reads the module, its per-card data and the answer wrapper from the
 * NativeContentHelper singleton, and shows one fragment per card in a ViewPager. Card fragments
 * report views, answers and completion back through OnNativeBltListener. For BLT_TYPE content the
 * whole answer wrapper is posted after each change, while CARNEGIE_HALL_TYPE content first creates
 * a per-card submission and then posts that card's answer. When the module is stored offline, a
 * background HandlerThread also saves the answers locally, and EventBus events carry upload
 * progress, discussion refreshes and video speed changes.
 */
package com.ixletix.android.campus.ui.native_content.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.VolleyError;
import com.ixletix.android.campus.CampusConfig;
import com.ixletix.android.campus.R;
import com.ixletix.android.campus.analytics.AnalyticsManager;
import com.ixletix.android.campus.domain.native_content.NativeBltBackPressedListener;
import com.ixletix.android.campus.domain.native_content.NativeContentUploadFileListener;
import com.ixletix.android.campus.domain.native_content.NativeContentUploadVideoListener;
import com.ixletix.android.campus.domain.native_content.OnNativeBltListener;
import com.ixletix.android.campus.model.MediaFile;
import com.ixletix.android.campus.model.carnegie_hall.network.CarnegieHallSubmissionDTO;
import com.ixletix.android.campus.model.event.ConnectionStateChangeEvent;
import com.ixletix.android.campus.model.event.PubnubEventV2;
import com.ixletix.android.campus.model.event.VideoSpeedChangedEvent;
import com.ixletix.android.campus.model.event.native_content.DiscussionChangeEvent;
import com.ixletix.android.campus.model.native_blt.comments.network.CommentWrapperDTO;
import com.ixletix.android.campus.model.native_blt.network.GuidedDiscussionAnswerWrapperDTO;
import com.ixletix.android.campus.model.native_content.NativeContentAnswerItem;
import com.ixletix.android.campus.model.native_content.NativeContentAnswerWrapperItem;
import com.ixletix.android.campus.model.native_content.NativeContentDataItem;
import com.ixletix.android.campus.model.native_content.NativeContentItem;
import com.ixletix.android.campus.model.offlinemode.OfflineModule;
import com.ixletix.android.campus.model.pubnub.PubnubTask;
import com.ixletix.android.campus.network.ActivityHandledDataRequestCallback;
import com.ixletix.android.campus.network.HandledDataRequestCallback;
import com.ixletix.android.campus.network.json.JsonMapper;
import com.ixletix.android.campus.offlinemode.OfflineMode;
import com.ixletix.android.campus.ui.base.activity.AbstractMediaSelectActivity;
import com.ixletix.android.campus.ui.native_content.fragment.NativeContentBaseFragment;
import com.ixletix.android.campus.ui.native_content.fragment.NativeContentBaseVideoFragment;
import com.ixletix.android.campus.ui.native_content.fragment.NativeContentChoiceQuestionFragmentAutoBundle;
import com.ixletix.android.campus.ui.native_content.fragment.NativeContentFileUploadFragmentAutoBundle;
import com.ixletix.android.campus.ui.native_content.fragment.NativeContentHtmlFragmentAutoBundle;
import com.ixletix.android.campus.ui.native_content.fragment.NativeContentInputFormFragmentAutoBundle;
import com.ixletix.android.campus.ui.native_content.fragment.NativeContentInputQuestionFragmentAutoBundle;
import com.ixletix.android.campus.ui.native_content.fragment.NativeContentIntroFragmentAutoBundle;
import com.ixletix.android.campus.ui.native_content.fragment.NativeContentMatchingFragmentAutoBundle;
import com.ixletix.android.campus.ui.native_content.fragment.NativeContentNoCardFragmentAutoBundle;
import com.ixletix.android.campus.ui.native_content.fragment.NativeContentOysterFragmentAutoBundle;
import com.ixletix.android.campus.ui.native_content.fragment.NativeContentShortQuestionFragmentAutoBundle;
import com.ixletix.android.campus.ui.native_content.fragment.NativeContentSubmitFragmentAutoBundle;
import com.ixletix.android.campus.ui.native_content.fragment.NativeContentVideoFragmentAutoBundle;
import com.ixletix.android.campus.ui.native_content.fragment.NativeContentVideoResponseFragment;
import com.ixletix.android.campus.ui.native_content.fragment.NativeContentVideoResponseFragmentAutoBundle;
import com.ixletix.android.campus.util.CampusConstants;
import com.ixletix.android.campus.util.CampusLogger;
import com.ixletix.android.campus.util.DateUtils;
import com.ixletix.android.campus.util.NativeContentHelper;
import com.ixletix.android.campus.util.NativeContentUtils;
import com.ixletix.android.campus.util.Utils;
import com.ixletix.android.campus.util.helper.pubnub.PubnubControllerV2;
import com.ixletix.android.campus.util.helper.pubnub.task.MediaUploadPendingTask;
import com.ixletix.android.campus.view.CustomTextView;
import com.ixletix.android.campus.view.SmoothCustomViewPager;
import com.ixletix.android.campus.view.video.KalturaVideoHolder;
import com.ixletix.android.campus.view.video.SelectVideoSpeedView;
import com.zalnevex.autobundle.AutoBundleField;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the listener for every card fragment, for the video response fragment and for the video
 * holder's fullscreen toggle, so all card-to-card coordination goes through this activity.
 */
public class NativeContentActivity extends AbstractMediaSelectActivity implements OnNativeBltListener,
        NativeContentVideoResponseFragment.OnNativeBltVideoResponseListener, KalturaVideoHolder.ToggledFullscreenCallback {
    private static final String TAG = "NativeContentActivity";

    @BindView(R.id.appbar) protected AppBarLayout mAppBar;
    @BindView(R.id.bottom_bar) protected RelativeLayout mBottomLayout;
    @BindView(R.id.refresh_layout) protected SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Swiping on this pager is turned on or off per card type in updateCurrentPageNumber, so on
     * some cards only the bottom buttons can change the page.
     */
    @BindView(R.id.pager) protected SmoothCustomViewPager mViewPager;
    /**
     * Overlay shown over the back button while it is disabled; setBackButtonEnabled toggles it.
     */
    @BindView(R.id.back_disable) protected LinearLayout mBackDisable;
    /**
     * Overlay shown over the next button while it is disabled; setNextButtonEnabled toggles it
     * together with the adapter's page limit.
     */
    @BindView(R.id.next_disable) protected LinearLayout mNextDisable;
    @BindView(R.id.back) protected LinearLayout mBackLayout;
    @BindView(R.id.next) protected LinearLayout mNextLayout;
    @BindView(R.id.back_text) protected TextView mBackText;
    @BindView(R.id.next_text) protected TextView mNextText;
    @BindView(R.id.top_page_num) protected CustomTextView mPageNumTextView;
    @BindView(R.id.progress_bar) protected ProgressBar mProgressBar;
    @BindView(R.id.select_speed) protected SelectVideoSpeedView mSelectVideoSpeedView;
    @BindView(R.id.speed_bottom_sheet_bg) protected LinearLayout mSpeedBottomSheetBgLayout;

    /**
     * Filled from the launching intent by NativeContentActivityAutoBundle.bind in onCreate.
     */
    @AutoBundleField() protected String mCourseName;
    /**
     * mDiscussionPosition starts as the card to open and then tracks the current card;
     * onPageSelected and the back and next clicks keep it equal to the pager's item.
     */
    @AutoBundleField() protected int mDiscussionPosition, mCourseId, mCourseGroupId, mSectionId, mModuleId;

    /**
     * Set when the sensor reports landscape while the configuration is already landscape; a later
     * portrait reading then restores the orientation and leaves fullscreen.
     */
    private boolean isInReverseMode = false;
    /**
     * Requested orientation saved just before fullscreen forces landscape; null means there is
     * nothing to restore.
     */
    private Integer mCurrentOrientation = null;
    private CardsPagerAdapter mCardsPagerAdapter;
    private NativeContentItem mContentItem;
    private OrientationEventListener mOrientationEventListener;
    /**
     * Indexed by card position, in step with mNativeContentAnswerItems.
     */
    private List<NativeContentDataItem> mDataItems;
    /**
     * Per-card answers taken from the wrapper's cards; position N here belongs to the card at
     * position N of mDataItems.
     */
    private List<NativeContentAnswerItem> mNativeContentAnswerItems;
    private NativeContentAnswerWrapperItem mNativeContentAnswerWrapperItem;
    /**
     * isDestroyed lets late network callbacks skip view updates; isFullscreen stops the sensor
     * listener from re-entering fullscreen.
     */
    private boolean isDestroyed = false, isFullscreen = false;
    private PubnubTask mPubnubTask;
    /**
     * File of the upload in progress; PubnubEventV2 events for any other URI are ignored, and it
     * is cleared once the upload succeeds or fails.
     */
    private MediaFile mUploadMediaFile;
    /**
     * Non-null only when the module is stored offline; it enables local saving and the offline
     * next-button rule.
     */
    private OfflineModule mOfflineModule;
    private WorkerThread mWorkerThread;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_native_content);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        ButterKnife.bind(this);
        // Must run before the fields below are used, since mCourseId, mSectionId and mModuleId
        // come from the intent.
        NativeContentActivityAutoBundle.bind(this, getIntent());

        // The helper must have been filled before this activity starts; without card data or a
        // content item the activity finishes at once and initView never runs.
        mContentItem = NativeContentHelper.getInstance().getContentItem();
        mDataItems = NativeContentHelper.getInstance().getNativeContentData();
        mNativeContentAnswerWrapperItem = NativeContentHelper.getInstance().getNativeContentAnswerWrapper();

        if(mDataItems == null || mContentItem == null) {
            finish();
            return;
        }

        mNativeContentAnswerItems = mNativeContentAnswerWrapperItem.getCards();
        // Sensor callbacks run only between onResume and onPause, where the listener is enabled
        // and disabled.
        mOrientationEventListener = new OrientationEventListener(getApplicationContext()) {
            @Override
            public void onOrientationChanged(int orientation) {
                // A user-locked rotation makes every sensor reading a no-op.
                if (Utils.isScreenOrientationLocked(NativeContentActivity.this)) {
                    return;
                }

                // In landscape, a first landscape reading arms reverse mode and a following
                // portrait reading restores the saved orientation and exits fullscreen; in
                // portrait, a landscape reading asks the current video card to go fullscreen
                // unless it already is.
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    if (isInReverseMode) {
                        if (Utils.checkConfirmPortaintRotation(orientation)) {
                            isInReverseMode = false;
                            allowSensorBaseRotation();
                            exitFromFullscreenMode();
                        }
                    } else {
                        if (Utils.checkConfirmLandscapeRotation(orientation)) {
                            isInReverseMode = true;
                        }
                    }
                } else {
                    if (!isFullscreen) {
                        if (Utils.checkConfirmLandscapeRotation(orientation)) {
                            enterToFullscreenMode();
                        }
                    }
                }

            }
        };

        // The offline module is loaded only when the offline store has an entry for this course,
        // section and module.
        if (OfflineMode.getInstance(this)
                .getContentController()
                .hasModule(mCourseId, mSectionId, mModuleId)) {
            mOfflineModule = OfflineMode.getInstance(this).getContentController().load(mCourseId, mSectionId, mModuleId);
        }

        if (mOfflineModule != null) {
            // The worker thread exists only with an offline module; prepareHandler must follow
            // start, because getLooper returns null until the thread is running.
            mWorkerThread = new WorkerThread("WorkerThread");
            mWorkerThread.start();
            mWorkerThread.prepareHandler();
        }

        initView();
    }


    @Override
    public void onBackPressed() {
        if (mCardsPagerAdapter != null) {
            // instantiateItem returns the fragment already held for that position, so the current
            // card can consume the back press and keep the activity open by returning true.
            Fragment fragment = (Fragment) mCardsPagerAdapter.instantiateItem(mViewPager, mDiscussionPosition);

            if (fragment instanceof NativeBltBackPressedListener) {
                if (((NativeBltBackPressedListener) fragment).onBackButtonPressed()) {
                    return;
                }
            }
        }

        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (resultCode) {
            case RESULT_OK:
                // Only a RESULT_OK result for request 250 is read; its MediaFile extra is passed
                // to the current card as a new video, and a missing extra is ignored.
                if (requestCode == 250) {
                    MediaFile mediaFile = data.getParcelableExtra("bundle_key_media_file");

                    if (mediaFile != null) {
                        hasNewVideo(mediaFile);
                    }
                }

                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The guard avoids a double registration when onResume runs again without onStop; sticky
        // registration replays the last PubnubEventV2, so an upload result posted while the
        // activity was stopped is still handled.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().registerSticky(this);
        }

        mOrientationEventListener.enable();
    }

    @Override
    protected void onPause() {
        mOrientationEventListener.disable();
        super.onPause();
    }

    @Override
    protected void onStop() {
        // Undoes the registration made in onResume.
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Set first so callbacks arriving during teardown already see it; quitting the worker
        // drops any offline save that has not yet started.
        isDestroyed = true;
        if (mWorkerThread != null) {
            mWorkerThread.quit();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar up arrow goes through onBackPressed so the current card can intercept it as
        // well.
        if (id == android.R.id.home) {
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Left empty because all data is read from NativeContentHelper in onCreate.
     */
    @Override
    protected void loadData() {
    }

    /**
     * Left empty; this screen has no empty state of its own.
     */
    @Override
    public void setEmptyView(String noDataText) {

    }

    /**
     * Fragments report for their own position, and the pager keeps neighbouring cards alive, so
     * only a report for the visible card changes the button.
     */
    @Override
    public void onNextButtonEnabled(int cardPosition, boolean isEnable) {
        if (mDiscussionPosition == cardPosition) {
            setNextButtonEnabled(isEnable);
        }
    }

    @Override
    public void onBackButtonEnabled(int cardPosition, boolean isEnable) {
        if (mDiscussionPosition == cardPosition) {
            setBackButtonEnabled(isEnable);
        }
    }

    /**
     * Replaces the card's answers with one answer whose value is the JSON node for true, stamped
     * with the current time, counts an attempt, enables next and then marks the whole module
     * submitted.
     */
    @Override
    public void onModuleSubmitted(int cardPosition) {
        NativeContentAnswerItem contentAnswer = mNativeContentAnswerItems.get(cardPosition);

        // A null answer list is replaced before it is cleared, so the clear and add below never
        // meet null.
        if (contentAnswer.getAnswers() == null) {
            contentAnswer.setAnswers(new ArrayList<>());
        }

        NativeContentAnswerItem.AnswerItem answer = new NativeContentAnswerItem.AnswerItem();
        answer.setValue(JsonMapper.getNodeFromObject(true));
        answer.setTimestamp(DateUtils.getNativeBltTimestamp());

        contentAnswer.getAnswers().clear();
        contentAnswer.getAnswers().add(answer);
        contentAnswer.addAttempt();

        onNextButtonEnabled(cardPosition, true);

        checkModuleIsSubmitted();
    }

    /**
     * Only the first completion of a card is sent to the server; later calls for an already
     * completed card do nothing.
     */
    @Override
    public void onCardCompleted(int cardPosition) {
        if (!mNativeContentAnswerItems.get(cardPosition).isCompleted()) {
            mNativeContentAnswerItems.get(cardPosition).setCompleted(true);

            if (mContentItem.getType() == NativeContentItem.BLT_TYPE) {
                updateBltAnswers();
            } else {
                setCarnegieHallCardCompleted(cardPosition);
            }
        }
    }

    /**
     * Replaces the card's answers with the given one, or leaves the list empty when answerItem is
     * null, still counting an attempt, then sends either the whole BLT wrapper or this card's
     * answer; analytics are logged only when the card is completed.
     */
    @Override
    public void onAnswerUpdated(int cardPosition, NativeContentAnswerItem.AnswerItem answerItem, boolean isCardCompleted) {
        NativeContentAnswerItem contentAnswer = mNativeContentAnswerItems.get(cardPosition);

        if (contentAnswer.getAnswers() == null) {
            contentAnswer.setAnswers(new ArrayList<>());
        }

        contentAnswer.getAnswers().clear();

        if (answerItem != null) {
            contentAnswer.getAnswers().add(answerItem);
        }
        contentAnswer.addAttempt();
        contentAnswer.setCompleted(isCardCompleted);

        if (mContentItem.getType() == NativeContentItem.BLT_TYPE) {
            updateBltAnswers();
        } else {
            setCarnegieHallCardAnswer(cardPosition);
        }

        if (isCardCompleted) {
            if (mContentItem.getType() == NativeContentItem.BLT_TYPE) {
                // Card types are converted to the analytics card type string before logging.
                String bltCardType = NativeContentUtils.getBltCardTypeFromNativeCardType(mDataItems.get(cardPosition).getCardType());
                AnalyticsManager.BLTCompleted(this, mContentItem.getData(), bltCardType);
            } else {
                AnalyticsManager.CarnegieHallCompleted(this, mContentItem.getData(), mDataItems.get(cardPosition).getCardName());
            }

        }
    }

    @Override
    public void onShowDialog(@StringRes int msg, boolean cancelable) {
        showPopupLoadingBar(msg, cancelable);
    }

    @Override
    public void onHideDialog() {
        // Also hides the comments progress bar shown by loadComments.
        hideLoadingBar();
        mProgressBar.setVisibility(View.GONE);
    }

    @Override
    public OfflineModule getOfflineModule() {
        return mOfflineModule;
    }

    @Override
    public String getCourseName() {
        return mCourseName;
    }

    @Override
    public void onShowVideoSpeedChooser() {
        // The background layer is shown with the sheet; tapping it closes both in
        // onBottomSheetBgClick.
        mSpeedBottomSheetBgLayout.setVisibility(View.VISIBLE);
        mSelectVideoSpeedView.show();
    }

    /**
     * Action REQUEST_RECORD_VIDEO goes to the video handler and REQUEST_CHOOSE_FILE_FROM_GALLERY to
     * the file handler. Any other action is ignored.
     */
    @Override
    public void handleResult(int action, MediaFile mediaFile) {
        if (action == REQUEST_RECORD_VIDEO) {
            hasNewVideo(mediaFile);
        } else if (action == REQUEST_CHOOSE_FILE_FROM_GALLERY) {
            hasNewFile(mediaFile);
        }
    }

    @Override
    public void onNeedLoadVideo(MediaFile mediaFile) {
        // Remembering the file lets onEvent match later upload events by URI; the non-cancelable
        // popup stays until onEvent hides it.
        mUploadMediaFile = mediaFile;
        mPubnubTask = new PubnubTask(mediaFile, new MediaUploadPendingTask(this, mediaFile));
        PubnubControllerV2.getInstance(this).addTask(mPubnubTask);
        showPopupLoadingBar(R.string.course_module_content_uploading_msg, false);
    }

    @Override
    public void toggledFullscreen(boolean isFullscreen, boolean isNeedToggleStatusBar) {
        // Stored so the orientation listener does not request fullscreen again while it is already
        // active.
        this.isFullscreen = isFullscreen;
        WindowManager.LayoutParams attrs = getWindow().getAttributes();

        if (isFullscreen) {
            // Window flags and system UI are changed only when the caller asks for it, but the app
            // bar and bottom bar are hidden in every fullscreen case.
            if (isNeedToggleStatusBar) {
                attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
                attrs.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
                getWindow().setAttributes(attrs);

                // Dim the system bars
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
            }
            mAppBar.setVisibility(View.GONE);
            mBottomLayout.setVisibility(View.GONE);

            //Make the fullscreen video surface to landscape.
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                mCurrentOrientation = getRequestedOrientation();
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        } else {
            if (isNeedToggleStatusBar) {
                attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
                attrs.flags &= ~WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
                getWindow().setAttributes(attrs);

                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            }
            mAppBar.setVisibility(View.VISIBLE);
            mBottomLayout.setVisibility(View.VISIBLE);

            // The restore is posted to the UI queue so it runs after the bars have been made
            // visible again rather than inside this callback.
            mBottomLayout.post(this::allowSensorBaseRotation);
        }
    }

    @OnClick(R.id.back)
    protected void onBackClick() {
        // The position is changed before paging; onPageSelected then writes the same value again.
        // On the first card the click does nothing.
        if (mDiscussionPosition > 0) {
            mViewPager.setCurrentItem(--mDiscussionPosition, true);
        }
    }

    @OnClick(R.id.next)
    protected void onNextClick() {
        // With 5 cards, a click at position 4 does nothing, and a click at position 2 moves to 3.
        if (mDiscussionPosition < getDataSize() - 1) {
            mViewPager.setCurrentItem(++mDiscussionPosition, true);
        }
    }

    @OnClick(R.id.speed_bottom_sheet_bg)
    protected void onBottomSheetBgClick() {
        mSelectVideoSpeedView.hide();
        mSpeedBottomSheetBgLayout.setVisibility(View.GONE);
    }

    /**
     * Events arriving when no upload is pending, with no file, or for a different URI are dropped.
     */
    public void onEvent(@NonNull final PubnubEventV2 event) {
        if(mUploadMediaFile == null || event.mediaFile == null || !event.mediaFile.getUri().equals(mUploadMediaFile.getUri())) {
            return;
        }

        // Only states 3, 5 and 6 are handled: 3 keeps the upload pending and swaps the popup text,
        // 6 is treated as a failure, and 5 as a success that hands the entry id to the current
        // card.
        if (event.state == 5
                || event.state == 6
                || event.state == 3) {
            if(event.state == 3) {
                runOnUiThread(() -> {
                    hideLoadingBar();
                    showPopupLoadingBar(R.string.course_module_content_encoding_msg, false);
                });
            } else {
                final boolean isUploadFailed = event.state == 6;

                // Removing the sticky event stops a later sticky registration in onResume from
                // replaying the finished upload.
                EventBus.getDefault().removeStickyEvent(event);
                // EventBus may deliver on the posting thread, so all view work is moved to the UI
                // thread.
                runOnUiThread(() -> {
                    hideLoadingBar();

                    if(!isUploadFailed) {
                        CampusLogger.log(TAG, "New media file has id = " + event.mediaFile.getEntryId());

                        if (mCardsPagerAdapter != null) {
                            Fragment fragment = (Fragment) mCardsPagerAdapter.instantiateItem(mViewPager, mDiscussionPosition);

                            if (fragment instanceof NativeContentUploadVideoListener) {
                                ((NativeContentUploadVideoListener) fragment).onVideoUploaded(event.mediaFile.getEntryId());
                            }
                        }
                    } else {
                        Toast.makeText(this, R.string.course_module_content_uploading_failed_msg, Toast.LENGTH_SHORT).show();

                        // On failure, the pending task is also taken out of the controller's
                        // queue.
                        if (mPubnubTask != null) {
                            PubnubControllerV2.getInstance(this).removeTask(mPubnubTask);
                        }
                    }
                });

                // Cleared at once, before the UI runnable runs, so any further event for this URI
                // is ignored.
                mUploadMediaFile = null;
            }
        }
    }

    /**
     * Connection changes need no handling here.
     */
    @Override
    public void onEvent(@NonNull ConnectionStateChangeEvent event) {
    }

    private void initView() {
        if(mDataItems == null) {
            return;
        }

        setNavigationIcon(R.drawable.icon_toolbar_navigation_back_light);
        setTitleTextColor(Color.WHITE);
        setTitle(mCourseName);

        // Pull-to-refresh clears the cached comments so loadComments fetches them again; the
        // layout stays disabled until comments have been loaded once.
        mSwipeRefreshLayout.setOnRefreshListener(() -> {
            EventBus.getDefault().post(new DiscussionChangeEvent(1));
            NativeContentHelper.getInstance().setCommentWrapper(null);
            loadComments();
            mSwipeRefreshLayout.setRefreshing(false);
        });
        mSwipeRefreshLayout.setEnabled(false);

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                hideKeyboard();
                mDiscussionPosition = position;
                updateCurrentPageNumber();
                checkCardIsViewed(position);

                if (NativeContentHelper.getInstance().getNativeContentAnswerWrapper().isSubmitted()) {
                    if (hasCommentsOnCard(position)) {
                        loadComments();
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // The adapter is built after mDataItems is set, so its page count starts at the full size;
        // the page number and viewed state of the starting card are then set directly.
        mCardsPagerAdapter = new CardsPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mCardsPagerAdapter);
        mViewPager.setCurrentItem(mDiscussionPosition);
        updateCurrentPageNumber();
        checkCardIsViewed(mDiscussionPosition);
        mSelectVideoSpeedView.setOnSelectVideoSpeedViewListener(this::setVideoSpeed);
    }

    /**
     * Looks the card type up in the allowed discussion list for the content type; every type other
     * than CARNEGIE_HALL_TYPE uses the BLT list.
     */
    private boolean hasCommentsOnCard(int position) {
        int cardType = mDataItems.get(position).getCardType();
        if (mContentItem.getType() == NativeContentItem.CARNEGIE_HALL_TYPE) {
            for (int type : CampusConstants.NativeContent.ALLOWED_CARNEGIE_HALL_DISCUSSIONS) {
                if (type == cardType) {
                    return true;
                }
            }
        } else {
            for (int type : CampusConstants.NativeContent.ALLOWED_BLT_DISCUSSIONS) {
                if (type == cardType) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Offline, refresh is disabled and the progress bar hidden with no request. For BLT content
     * comments load for the whole module; otherwise the current card loads its own submissions,
     * and the progress bar is shown only when that fragment reports that it started a load.
     */
    private void loadComments() {
        if (!Utils.isOnline(this)) {
            mSwipeRefreshLayout.setEnabled(false);
            mProgressBar.setVisibility(View.GONE);
            return;
        }

        if (mContentItem.getType() == NativeContentItem.BLT_TYPE) {
            loadBltComments();
        } else {
            if (mCardsPagerAdapter != null) {
                Fragment fragment = (Fragment) mCardsPagerAdapter.instantiateItem(mViewPager, mDiscussionPosition);
                if (fragment instanceof NativeContentBaseFragment) {
                    if (((NativeContentBaseFragment) fragment).loadCarnegieHallSubmissions(mContentItem.getDataId(),
                            mDataItems.get(mDiscussionPosition).getDataId(),
                            mModuleId)) {
                        mProgressBar.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    private void loadBltComments() {
        // Cached comments skip the request and only enable refresh.
        if (NativeContentHelper.getInstance().hasComments()) {
            mSwipeRefreshLayout.setEnabled(true);
        } else {
            showPopupLoadingBar(R.string.native_content_discussion_loading, false);
            CampusConfig.getInstance(this).getAnswersWithCommentsForGuidedDiscussion(mContentItem.getData(), mCourseId, mCourseGroupId, mModuleId, new HandledDataRequestCallback<CommentWrapperDTO>() {
                @Override
                public void onSuccess(CommentWrapperDTO result) {
                    // The response can arrive after the activity is gone, so nothing is stored or
                    // shown then.
                    if (isDestroyed) {
                        return;
                    }

                    NativeContentHelper.getInstance().setCommentWrapper(result);
                    EventBus.getDefault().post(new DiscussionChangeEvent(0));
                    mSwipeRefreshLayout.setEnabled(true);
                    hideLoadingBar();
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    // A failure posts the same event as success but leaves the comment wrapper
                    // unchanged and refresh as it was.
                    EventBus.getDefault().post(new DiscussionChangeEvent(0));
                    hideLoadingBar();
                }
            });
        }
    }

    private void checkCardIsViewed(int cardPosition) {
        // Positions beyond the answer list, or a missing list, are ignored.
        if (mNativeContentAnswerItems == null || cardPosition >= mNativeContentAnswerItems.size()) {
            return;
        }

        NativeContentAnswerItem answerItem = mNativeContentAnswerItems.get(cardPosition);
        // Runs only on a card's first view, because the viewed flag is set before anything is
        // sent.
        if (!answerItem.isViewed()) {
            answerItem.setViewed(true);

            if (mContentItem.getType() == NativeContentItem.BLT_TYPE) {
                updateBltAnswers();
            } else {
                // For CARNEGIE_HALL_TYPE, type 2 cards are marked viewed locally only, with no
                // submission, offline save or analytics call.
                if (mDataItems.get(cardPosition).getCardType() == 2) {
                    return;
                }
                setCarnegieHallCardViewed(cardPosition, null);
            }

            if (mContentItem.getType() == NativeContentItem.BLT_TYPE) {
                String bltCardType = NativeContentUtils.getBltCardTypeFromNativeCardType(mDataItems.get(cardPosition).getCardType());
                AnalyticsManager.BLTViewed(this, mContentItem.getData(), bltCardType);
            } else {
                AnalyticsManager.CarnegieHallViewed(this, mContentItem.getData(), mDataItems.get(cardPosition).getCardName());
            }
        }
    }

    private void checkModuleIsSubmitted() {
        if (mNativeContentAnswerWrapperItem == null) {
            return;
        }

        // CARNEGIE_HALL_TYPE content returns here, so only BLT content is marked submitted by this
        // method; the Carnegie path sets it when its last card is sent.
        if(mContentItem.getType() == NativeContentItem.CARNEGIE_HALL_TYPE) {
            return;
        }

        if (!mNativeContentAnswerWrapperItem.isSubmitted()) {
            mNativeContentAnswerWrapperItem.setSubmitted(true);
            updateBltAnswers();

            if (mContentItem.getType() == NativeContentItem.BLT_TYPE) {
                AnalyticsManager.BLTSubmitted(this, mContentItem.getData());
            } else {
                AnalyticsManager.CarnegieHallSubmitted(this, mContentItem.getData());
            }
        }
    }

    private void updateCurrentPageNumber() {
        if(mDataItems == null) {
            return;
        }

        // Reads the card at mDiscussionPosition, so the position must already point at the page
        // being shown.
        int currentCardType = mDataItems.get(mDiscussionPosition).getCardType();

        // Types 0 and 11 (the intro and submit cards in getItem) show no page number. For BLT
        // content with 7 cards, position 3 gives the arguments 3 and 5; for CARNEGIE_HALL_TYPE it
        // gives 4 and 7.
        if (currentCardType == 0 || currentCardType == 11) {
            mPageNumTextView.setVisibility(View.GONE);
        } else {
            mPageNumTextView.setVisibility(View.VISIBLE);

            if (mContentItem.getType() == NativeContentItem.BLT_TYPE) {
                mPageNumTextView.setText(getString(R.string.native_content_page_num, mDiscussionPosition, getDataSize() - 2));
            } else {
                mPageNumTextView.setText(getString(R.string.native_content_page_num, mDiscussionPosition + 1, getDataSize()));
            }
        }

        mBackLayout.setVisibility(mDiscussionPosition == 0 ? View.GONE : View.VISIBLE);
        mNextLayout.setVisibility(mDiscussionPosition == getDataSize() - 1 ? View.GONE : View.VISIBLE);
        // Next is enabled once the card is completed or the module is submitted; disabling it also
        // limits the adapter's page count.
        setNextButtonEnabled(mNativeContentAnswerItems.get(mDiscussionPosition).isCompleted() || mNativeContentAnswerWrapperItem.isSubmitted());
        setBackButtonEnabled(true);
        // Types 1, 7 and 9 (video, video response and oyster cards in getItem) turn swiping off.
        mViewPager.setSwipeEnabled(currentCardType != 1
                && currentCardType != 7
                && currentCardType != 9);

        // Type -1, which getItem shows as the no-card fragment, gets an enabled next button when
        // the module is offline-stored and there is no network; BLT type 8 cards always allow
        // next.
        if (currentCardType == -1 && mOfflineModule != null) {
            if (!Utils.isOnline(this)) {
                setNextButtonEnabled(true);
            }
        } else if (currentCardType == 8 && mContentItem.getType() == NativeContentItem.BLT_TYPE) {
            setNextButtonEnabled(true);
        }
    }

    /**
     * Besides the look of the button, this sets how far the pager reaches: disabling limits the
     * adapter to mDiscussionPosition + 1 pages, e.g. at position 2 of 6 cards only 3 pages exist,
     * so no swipe can pass the current card.
     */
    private void setNextButtonEnabled(boolean isEnable) {
        mNextDisable.setVisibility(isEnable ? View.GONE : View.VISIBLE);

        if (isEnable) {
            mNextText.setTextColor(ContextCompat.getColor(this, android.R.color.white));
            // Enabling restores the full page count.
            mCardsPagerAdapter.resetMaxItemCount();
        } else {
            mNextText.setTextColor(ContextCompat.getColor(this, R.color.native_content_bottom_bar_text));
            mCardsPagerAdapter.setMaxItemCount(mDiscussionPosition + 1);
        }
    }

    private void setBackButtonEnabled(boolean isEnable) {
        mBackDisable.setVisibility(isEnable ? View.GONE : View.VISIBLE);

        if (isEnable) {
            mBackText.setTextColor(ContextCompat.getColor(this, android.R.color.white));
        } else {
            mBackText.setTextColor(ContextCompat.getColor(this, R.color.native_content_bottom_bar_text));
        }
    }

    private void updateBltAnswers() {
        // Each change posts the whole wrapper, copied into a DTO; the result is not used and
        // failures are only printed.
        GuidedDiscussionAnswerWrapperDTO bltAnswerWrapper = new GuidedDiscussionAnswerWrapperDTO();
        mNativeContentAnswerWrapperItem.copyToNativeBlt(bltAnswerWrapper);
        getCampusConfig().postAnswersForGuidedDiscussion(mContentItem.getData(), mCourseId, mCourseGroupId, mModuleId,
                bltAnswerWrapper,
                new ActivityHandledDataRequestCallback<Object>(this, null) {
                    @Override
                    public void onHandledResult(Object result) {
                    }

                    @Override
                    public void onHandledException(Exception e) {
                        e.printStackTrace();
                    }
                });

        // The offline save is queued right after the request starts, whatever the request's
        // outcome.
        saveAnswersForOffline();
    }

    /**
     * isFromCompletion has three cases: null for a plain view, which saves offline and only stores
     * the new submission id; true, which then marks the card completed; and false, which then
     * sends the card's answer.
     */
    private void setCarnegieHallCardViewed(int cardPosition, Boolean isFromCompletion) {
        if (cardPosition == -1) {
            return;
        }

        if (isFromCompletion == null) {
            saveAnswersForOffline();
        }

        getCampusConfig().createCarnegieHallAnswer(mContentItem.getDataId(), mDataItems.get(cardPosition).getDataId(), mModuleId,
                new ActivityHandledDataRequestCallback<CarnegieHallSubmissionDTO>(this, null) {
                    @Override
                    public void onHandledResult(CarnegieHallSubmissionDTO result) {
                        // Storing the id lets the follow-up call find a non-empty submission id
                        // and go on instead of creating another submission.
                        mNativeContentAnswerItems.get(cardPosition).set_id(result.id + "");

                        if (isFromCompletion == null) {
                            return;
                        }

                        if (isFromCompletion) {
                            setCarnegieHallCardCompleted(cardPosition);
                        } else {
                            setCarnegieHallCardAnswer(cardPosition);
                        }
                    }

                    @Override
                    public void onHandledException(Exception e) {
                        e.printStackTrace();
                        // Only the answer path showed a popup before coming here, so only that
                        // case hides it on failure.
                        if (Boolean.FALSE.equals(isFromCompletion)) {
                            hideLoadingBar();
                        }
                    }
                });
    }

    private void setCarnegieHallCardCompleted(int cardPosition) {
        if (cardPosition == -1) {
            return;
        }

        // Online with no submission id, the submission is created first and its callback calls
        // this method again with the id set; offline, the call goes ahead with the empty id.
        String submissionId = mNativeContentAnswerItems.get(cardPosition).get_id();

        // Online without a submission id: create the submission first
        if (TextUtils.isEmpty(submissionId) && Utils.isOnline(this)) {
            setCarnegieHallCardViewed(cardPosition, true);
            return;
        }

        // Completing the last card marks the whole module submitted before saving.
        if (cardPosition == mDataItems.size() - 1) {
            mNativeContentAnswerWrapperItem.setSubmitted(true);
        }

        saveAnswersForOffline();
        // A completion sends an empty JSON object as the card's answer.
        getCampusConfig().setCarnegieHallCardAnswer(mContentItem.getDataId(), mDataItems.get(cardPosition).getDataId(), submissionId, mModuleId, "{}",
                new ActivityHandledDataRequestCallback<CarnegieHallSubmissionDTO>(this, null) {
                    @Override
                    public void onHandledResult(CarnegieHallSubmissionDTO result) {
                    }

                    @Override
                    public void onHandledException(Exception e) {
                        e.printStackTrace();
                    }
                });
    }

    private void setCarnegieHallCardAnswer(int cardPosition) {
        if (cardPosition == -1) {
            return;
        }

        // The popup is shown before the id check, so the re-entry through
        // setCarnegieHallCardViewed shows it a second time; onGetCarnegieHallAnswer or the error
        // path hides it.
        showPopupLoadingBar();
        String submissionId = mNativeContentAnswerItems.get(cardPosition).get_id();

        // Online without a submission id: create the submission first
        if (TextUtils.isEmpty(submissionId) && Utils.isOnline(this)) {
            setCarnegieHallCardViewed(cardPosition, false);
            return;
        }

        if (cardPosition == mDataItems.size() - 1) {
            mNativeContentAnswerWrapperItem.setSubmitted(true);
        }

        // The body is built from the card's data and its current local answer.
        String body = getAnswerForCarnegieHall(cardPosition);
        saveAnswersForOffline();
        getCampusConfig().setCarnegieHallCardAnswer(mContentItem.getDataId(), mDataItems.get(cardPosition).getDataId(), submissionId, mModuleId, body,
                new ActivityHandledDataRequestCallback<CarnegieHallSubmissionDTO>(this, null) {
                    @Override
                    public void onHandledResult(CarnegieHallSubmissionDTO result) {
                        onGetCarnegieHallAnswer(cardPosition, result);
                    }

                    @Override
                    public void onHandledException(Exception e) {
                        e.printStackTrace();
                        hideLoadingBar();
                        // Offline with a stored module, the screen is still updated from the local
                        // answer, passing null since there is no server result.
                        if (mOfflineModule != null && !Utils.isOnline(NativeContentActivity.this)) {
                            onGetCarnegieHallAnswer(cardPosition, null);
                        }
                    }
                });
    }

    private void onGetCarnegieHallAnswer(int cardPosition, CarnegieHallSubmissionDTO result) {
        // A server result overwrites the local answer item for the card; with null the local state
        // is kept.
        if (result != null) {
            result.copyToNativeContent(mNativeContentAnswerItems.get(cardPosition));
        }

        if (mCardsPagerAdapter != null) {
            // The fragment notified is the current page, whichever card the answer belongs to.
            Fragment fragment = (Fragment) mCardsPagerAdapter.instantiateItem(mViewPager, mDiscussionPosition);
            if (fragment instanceof NativeContentBaseFragment) {
                ((NativeContentBaseFragment) fragment).onGetCarnegieHallAnswer();
            }
        }

        // Goes through onNextButtonEnabled, so the button changes only if cardPosition is still
        // the current card.
        onNextButtonEnabled(cardPosition, mNativeContentAnswerItems.get(cardPosition).isCompleted());

        if (mNativeContentAnswerItems.get(cardPosition).isCompleted()) {
            // Completing the last card starts loading its discussion.
            if (cardPosition == mDataItems.size() - 1) {
                loadComments();
            }
        }

        hideLoadingBar();
    }

    private String getAnswerForCarnegieHall(int cardPosition) {
        return NativeContentHelper.getInstance().getAnswerForCarnegieHall(mDataItems.get(cardPosition), mNativeContentAnswerItems.get(cardPosition));
    }

    private void allowSensorBaseRotation() {
        // Reapplies the orientation saved when fullscreen forced landscape; it is never reset, so
        // each later call restores the same value.
        if(mCurrentOrientation != null) {
            setRequestedOrientation(mCurrentOrientation);
        }
    }

    private void hasNewVideo(MediaFile mediaFile) {
        // The file gets a generated title before the current card sees it; cards that do not take
        // uploads ignore it.
        mediaFile.setTitle(NativeContentUtils.getVideoFileName());
        if (mCardsPagerAdapter != null) {
            Fragment fragment = (Fragment) mCardsPagerAdapter.instantiateItem(mViewPager, mDiscussionPosition);

            if (fragment instanceof NativeContentUploadVideoListener) {
                ((NativeContentUploadVideoListener) fragment).onHasNewVideo(mediaFile);
            }
        }
    }

    private void hasNewFile(MediaFile mediaFile) {
        if (mCardsPagerAdapter != null) {
            Fragment fragment = (Fragment) mCardsPagerAdapter.instantiateItem(mViewPager, mDiscussionPosition);

            if (fragment instanceof NativeContentUploadFileListener) {
                ((NativeContentUploadFileListener) fragment).onHasNewFile(mediaFile);
            }
        }
    }

    private void exitFromFullscreenMode() {
        if (mCardsPagerAdapter != null) {
            Fragment fragment = (Fragment) mCardsPagerAdapter.instantiateItem(mViewPager, mDiscussionPosition);

            if (fragment instanceof NativeContentBaseVideoFragment) {
                ((NativeContentBaseVideoFragment) fragment).setFullscreen(false);
            }
        }
        // The event is posted even when the current card is not a video card.
        EventBus.getDefault().post(new DiscussionChangeEvent(2));
    }

    private void enterToFullscreenMode() {
        if (mCardsPagerAdapter != null) {
            Fragment fragment = (Fragment) mCardsPagerAdapter.instantiateItem(mViewPager, mDiscussionPosition);

            if (fragment instanceof NativeContentBaseVideoFragment) {
                // The card decides whether a rotation should put it into fullscreen.
                if(((NativeContentBaseVideoFragment) fragment).isNeedEnterToFullscreenAfterRotation()) {
                    ((NativeContentBaseVideoFragment) fragment).setFullscreen(true);
                }
            }
        }
    }

    private int getDataSize() {
        // Returns 0 when there is no card data, which keeps the page count and navigation bounds
        // safe.
        return mDataItems == null ? 0 : mDataItems.size();
    }

    private void setVideoSpeed(int pos) {
        // Selected position is broadcast for the video views to apply, then the sheet and its
        // background close.
        EventBus.getDefault().post(new VideoSpeedChangedEvent(pos));
        mSelectVideoSpeedView.hide();
        mSpeedBottomSheetBgLayout.setVisibility(View.GONE);
    }

    private void saveAnswersForOffline() {
        if(mOfflineModule != null && mWorkerThread != null) {
            // The save runs on the worker thread and reads the same wrapper that the UI thread
            // changes; the network check is made when the task runs, not when it is queued.
            mWorkerThread.post(() -> {
                if(!Utils.isOnline(NativeContentActivity.this)) {
                    CampusLogger.log(TAG, "Updating answers with synchronization in the future");
                    // Marks the answers for later sync; nothing here clears the flag.
                    mNativeContentAnswerWrapperItem.setNeedSyncForNativeContent(true);
                }
                // Saved under the offline module's id.
                mNativeContentAnswerWrapperItem.save(mOfflineModule.getId().longValue());
            });
        }
    }

    /**
     * Serial queue for offline saves; prepareHandler must run after start and before any post, or
     * mWorkerHandler is null.
     */
    class WorkerThread extends HandlerThread {
        private Handler mWorkerHandler;

        WorkerThread(String name) {
            super(name);
        }

        void post(Runnable task) {
            mWorkerHandler.post(task);
        }

        void prepareHandler() {
            mWorkerHandler = new Handler(getLooper());
        }
    }

    /**
     * getCount returns a limit that may be below the data size, which is how a disabled next
     * button stops the pager from reaching later cards.
     */
    private class CardsPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * Starts at the full card count when the adapter is built in initView.
         */
        private int mItemCount = getDataSize();

        CardsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Without card data every page is a no-card fragment.
            if(mDataItems == null) {
                return NativeContentNoCardFragmentAutoBundle.builder(position).build();
            } else {
                NativeContentDataItem dataItem = mDataItems.get(position);
                int cardType = dataItem.getCardType();

                // The card type picks the fragment; each is given its position so it can read its
                // data and answer from the shared helper.
                switch (cardType) {
                    case 0:
                        return NativeContentIntroFragmentAutoBundle.builder(position).build();
                    case 1:
                        return NativeContentVideoFragmentAutoBundle.builder(position).build();
                    case 2:
                        return NativeContentHtmlFragmentAutoBundle.builder(position).build();
                    case 3:
                        return NativeContentChoiceQuestionFragmentAutoBundle.builder(position).build();
                    case 4:
                        return NativeContentInputQuestionFragmentAutoBundle.builder(position).build();
                    case 5:
                        return NativeContentShortQuestionFragmentAutoBundle.builder(position).build();
                    case 6:
                        return NativeContentMatchingFragmentAutoBundle.builder(position).build();
                    case 7:
                        return NativeContentVideoResponseFragmentAutoBundle.builder(position).build();
                    case 8:
                        return NativeContentFileUploadFragmentAutoBundle.builder(position).build();
                    case 9:
                        return NativeContentOysterFragmentAutoBundle.builder(position).build();
                    case 10:
                        // Only the input form card also receives the course id.
                        return NativeContentInputFormFragmentAutoBundle.builder(position, mCourseId).build();
                    case 11:
                        return NativeContentSubmitFragmentAutoBundle.builder(position).build();
                    default:
                        // Unknown types, including -1, show the no-card fragment.
                        return NativeContentNoCardFragmentAutoBundle.builder(position).build();
                }
            }
        }

        @Override
        public int getCount() {
            return mItemCount;
        }

        void setMaxItemCount(int count) {
            // An unchanged count skips notifyDataSetChanged, which would otherwise refresh the
            // pager.
            if (mItemCount == count) {
                return;
            }
            // Out-of-range counts fall back to the full size: with 5 cards, 8 or 0 become 5, while
            // 3 stays 3.
            mItemCount = count > getDataSize() || count <= 0 ? getDataSize() : count;
            notifyDataSetChanged();
        }

        void resetMaxItemCount() {
            // Already at full size, no refresh is done.
            if(mItemCount == getDataSize()) {
                return;
            }

            mItemCount = getDataSize();
            notifyDataSetChanged();
        }
    }
}

/*
 * Shows one course module and pages through the modules of its section. loadData picks a source:
 * the section's module list from the server, a saved offline copy, or a fresh content request.
 * setContent and loadInOffline then render the module either as HTML in the web view, as an
 * embedded native video above the web view, or as a native card list built from
 * NativeContentHelper state. The footer moves between modules by their order in mCourseModuleMap
 * or mCourseUnitOfflineModules. It also toggles completion online or as a queued SyncRequest, and
 * returns the changed module ids through finishActivity.
 */
package com.ixletix.android.campus.navigation.activity.courses;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.VolleyError;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.nanotasks.Completion;
import com.nanotasks.Tasks;
import com.ixletix.android.campus.CampusConfig;
import com.ixletix.android.campus.R;
import com.ixletix.android.campus.adapters.NativeContentModuleAdapter;
import com.ixletix.android.campus.analytics.AnalyticsManager;
import com.ixletix.android.campus.domain.misc.LoadingScreenLayout;
import com.ixletix.android.campus.domain.misc.ToolbarLayout;
import com.ixletix.android.campus.model.MediaFile;
import com.ixletix.android.campus.model.carnegie_hall.network.CarnegieHallSubmissionDTO;
import com.ixletix.android.campus.model.carnegie_hall.network.CarnegieHallWrapperDTO;
import com.ixletix.android.campus.model.event.ConnectionStateChangeEvent;
import com.ixletix.android.campus.model.event.PubnubEventV2;
import com.ixletix.android.campus.model.event.VideoSpeedChangedEvent;
import com.ixletix.android.campus.model.native_blt.network.GuidedDiscussionAnswerWrapperDTO;
import com.ixletix.android.campus.model.native_blt.network.GuidedDiscussionDTO;
import com.ixletix.android.campus.model.native_blt.network.GuidedDiscussionWrapperDTO;
import com.ixletix.android.campus.model.native_content.EmbedVideoItem;
import com.ixletix.android.campus.model.native_content.NativeContentAnswerItem;
import com.ixletix.android.campus.model.native_content.NativeContentAnswerWrapperItem;
import com.ixletix.android.campus.model.native_content.NativeContentDataItem;
import com.ixletix.android.campus.model.native_content.NativeContentItem;
import com.ixletix.android.campus.model.offlinemode.HtmlLink;
import com.ixletix.android.campus.model.offlinemode.OfflineModule;
import com.ixletix.android.campus.model.offlinemode.SyncRequest;
import com.ixletix.android.campus.model.offlinemode.UnsupportedOfflineModule;
import com.ixletix.android.campus.model.pubnub.PubnubTask;
import com.ixletix.android.campus.navigation.RoutingManager;
import com.ixletix.android.campus.network.ActivityHandledDataRequestCallback;
import com.ixletix.android.campus.network.PersistentCookieStore;
import com.ixletix.android.campus.network.dto.BaseResponse;
import com.ixletix.android.campus.network.dto.course.CourseContentDTO;
import com.ixletix.android.campus.network.dto.course.CourseModuleCompletionStatusDTO;
import com.ixletix.android.campus.network.dto.course.CourseModulesDTO;
import com.ixletix.android.campus.offlinemode.OfflineMode;
import com.ixletix.android.campus.offlinemode.helper.CallbackService;
import com.ixletix.android.campus.offlinemode.helper.KalturaFlavorCompositeObtainer;
import com.ixletix.android.campus.offlinemode.helper.KalturaFlavorObtainer;
import com.ixletix.android.campus.offlinemode.util.ContentUtils;
import com.ixletix.android.campus.offlinemode.util.KalturaUtils;
import com.ixletix.android.campus.ui.base.activity.AbstractMediaSelectActivity;
import com.ixletix.android.campus.util.AnimationUtils;
import com.ixletix.android.campus.util.CacheHelper;
import com.ixletix.android.campus.util.CampusLogger;
import com.ixletix.android.campus.util.DateUtils;
import com.ixletix.android.campus.util.NativeContentHelper;
import com.ixletix.android.campus.util.NativeContentUtils;
import com.ixletix.android.campus.util.Utils;
import com.ixletix.android.campus.util.ViewUtils;
import com.ixletix.android.campus.util.helper.pubnub.PubnubControllerV2;
import com.ixletix.android.campus.util.helper.pubnub.task.MediaUploadPendingTask;
import com.ixletix.android.campus.util.web.CourseContentWebClient;
import com.ixletix.android.campus.util.web.CustomCourseContentWebClient;
import com.ixletix.android.campus.util.web.WebConstants;
import com.ixletix.android.campus.util.web.WebContentPreparator;
import com.ixletix.android.campus.util.web.WebContentUtils;
import com.ixletix.android.campus.view.CustomButton;
import com.ixletix.android.campus.view.CustomLinearLayoutManager;
import com.ixletix.android.campus.view.video.KalturaVideoHolder;
import com.ixletix.android.campus.view.video.SelectVideoSpeedView;
import com.ixletix.android.campus.view.web.VideoEnabledWebChromeClient;
import com.ixletix.android.campus.view.web.VideoEnabledWebView;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

import java.net.HttpCookie;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import me.zhanghai.android.materialprogressbar.IndeterminateHorizontalProgressDrawable;

/**
 * Activity that hosts a module's web content, native video and native card list. It also handles
 * web-client callbacks, offline download state changes, web fullscreen toggles and
 * pull-to-refresh.
 */
@LoadingScreenLayout(R.layout.view_course_content_loading_screen)
@ToolbarLayout(R.layout.toolbar_layout)
public class CourseModuleContentActivity extends AbstractMediaSelectActivity
        implements CourseContentWebClient.CourseContentWebClientCallback, View.OnClickListener,
        CallbackService.Callback, VideoEnabledWebChromeClient.ToggledFullscreenCallback, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Used for log lines and also passed as the tag of the card list's CustomLinearLayoutManager.
     */
    private static final String TAG = "CourseModuleContentActivity";

    /**
     * Intent extra keys read once in onCreate. Missing int extras become 0, except the completion
     * flag.
     */
    public static final String KEY_MODULE_ID = "module_id";
    public static final String KEY_COURSE_ID = "course_id";
    public static final String KEY_SECTION_ID = "section_id";
    public static final String KEY_GROUP_ID = "group_id";
    public static final String KEY_OFFLINE_ONLY = "offline_only";
    public static final String KEY_MODULE_NAME = "module_name";
    public static final String KEY_MODULE_TYPE = "module_type";
    /**
     * A missing value defaults to 1. A value of 0 makes updateModuleCompletionState hide the
     * mark-as-completed control.
     */
    public static final String KEY_COMPLETION_ENABLED = "KEY_COMPLETION_ENABLED";

    /**
     * The same web view is moved between mWebViewContainer and mVideoWebViewContainer, depending
     * on whether the page holds an embedded video.
     */
    @BindView(R.id.module_description)
    protected VideoEnabledWebView mWebView;
    @BindView(R.id.web_view_container)
    protected LinearLayout mWebViewContainer;
    /**
     * Holds the web view under the native player when video mode is on. Its child count tells
     * which container currently owns the web view.
     */
    @BindView(R.id.video_web_view_container)
    protected LinearLayout mVideoWebViewContainer;
    @BindView(R.id.main_content_container)
    protected View mMainContentContainer;
    @BindView(R.id.video_content_container)
    protected View mVideoContentContainer;
    @BindView(R.id.footer)
    protected View mFooterView;
    @BindView(R.id.navigation_backward)
    protected View mButtonNavigationBack;
    @BindView(R.id.navigation_forward)
    protected View mButtonNavigationForward;
    @BindView(R.id.current_page)
    protected TextView mCurrentPageNumber;
    @BindView(R.id.all_pages)
    protected TextView mAllPagesCount;
    @BindView(R.id.download_status_container)
    protected View mDownloadStatusContainer;
    @BindView(R.id.status_icon)
    protected ImageView mOfflineStatusIconView;
    @BindView(R.id.status_text)
    protected TextView mOfflineStatusTextView;
    @BindView(R.id.loading)
    protected ProgressBar mProgressBar;
    @BindView(R.id.mark_completed_container)
    protected View mMarkAsCompletedContainer;
    @BindView(R.id.complete_text)
    protected TextView mCompleteTextView;
    @BindView(R.id.complete_icon)
    protected ImageView mCompleteIconView;
    @BindView(R.id.swipe_refresh_layout)
    protected SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.native_content_content)
    protected ViewGroup mNativeBltContentLayout;
    @BindView(R.id.native_content_title)
    protected TextView mNativeBltTitle;
    @BindView(R.id.native_content_recycler)
    protected RecyclerView mNativeBltRecyclerView;
    @BindView(R.id.continue_button)
    protected CustomButton mNativeBltContinueButton;
    @BindView(R.id.native_content_unsupported_title)
    protected TextView mNativeBltUnsupportedTitle;
    @BindView(R.id.blt_error)
    protected LinearLayout mNativeBltErrorLayout;
    @BindView(R.id.native_content_completed)
    protected LinearLayout mNativeContentCompletedLayout;
    @BindView(R.id.native_content_discuss_text)
    protected TextView mNativeContentDiscussText;
    @BindView(R.id.native_video_scroll)
    protected ScrollView mNativeVideoScrollView;
    @BindView(R.id.native_video_holder)
    protected KalturaVideoHolder mNativeVideoHolder;
    @BindView(R.id.select_speed)
    protected SelectVideoSpeedView mSelectVideoSpeedView;
    @BindView(R.id.speed_bottom_sheet_bg)
    protected LinearLayout mSpeedBottomSheetBgLayout;

    private VideoEnabledWebChromeClient mWebChromeClient;
    private CustomCourseContentWebClient mWebClient;
    /**
     * Accumulates the online page HTML. setContent and buildKalturaContent write to it, and
     * onBackPressed re-presents it after leaving presentation mode.
     */
    private final WebContentPreparator.Builder mContentBuilder = new WebContentPreparator.Builder();
    /**
     * Kept in a field so onStop can remove the exact listener instance that onStart added.
     */
    private ViewTreeObserver.OnScrollChangedListener mOnScrollChangedListener;
    private OfflineMode mOfflineMode;
    /**
     * Non-null once a saved offline copy is loaded. loadData treats it as loaded content, and the
     * native paths use it for fallback data and sync.
     */
    private OfflineModule mOfflineModule;
    private int mCompletionEnabled;
    /**
     * True while the web page has asked for presentation mode. The toolbar and footer are then
     * hidden, and back presses go to page script first.
     */
    private boolean mIsInPresentationMode;

    /**
     * When true, loadData may reuse the NativeContentHelper data for mCurrentContentId instead of
     * reloading.
     */
    private boolean isCurrentModuleNativeContent = false;

    /**
     * Id of the native content last shown. When a check method gets the same id again,
     * setNativeContent keeps the list's scroll position.
     */
    private String mCurrentContentId  = "";

    /**
     * Requested orientation saved before native video fullscreen forces landscape, so it can be
     * restored on exit.
     */
    private Integer mCurrentOrientation = null;
    /**
     * Set once the device is turned to landscape while the configuration is landscape. A later
     * return to portrait then leaves native video fullscreen.
     */
    private boolean isInReverseMode = false;

    private int mModuleId;
    private int mCourseId;
    private int mSectionId;
    private int mCourseGroupId;
    private boolean mOfflineDataOnly;
    /**
     * Cookies are copied into the web view's CookieManager once. loadData defers all loading until
     * this is true.
     */
    private boolean mIsCookieLoaded;

    private MaterialDialog mErrorDialog;

    private CourseContentDTO mCourseContent;
    /**
     * Non-label modules of the section in server order; a LinkedHashMap keeps insertion order for
     * paging. Null until loadCourseModules succeeds.
     */
    private Map<Integer, CourseModulesDTO> mCourseModuleMap;
    /**
     * Offline modules of the section keyed by module id in load order. Used for paging and
     * completion when the online map is missing or offline-only mode is on.
     */
    private Map<Integer, OfflineModule> mCourseUnitOfflineModules;
    private String mCourseName;
    private String mModuleType;

    /**
     * Module ids whose completion was toggled an odd number of times. Returned to the caller in
     * finishActivity.
     */
    private List<Integer> mChangedList;

    private OrientationEventListener mOrientationEventListener;

    /**
     * Reads the intent extras, binds views and wires the listeners. Loading itself is left to the
     * base class's loadData entry point.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_content_screen);
        setNavigationIcon(R.drawable.icon_toolbar_navigation_back_light);


        // Each id falls back to 0 when absent. mModuleName and mModuleType may stay null.
        if (getIntent() != null) {
            mModuleId = getIntent().getIntExtra(KEY_MODULE_ID, 0);
            mCourseId = getIntent().getIntExtra(KEY_COURSE_ID, 0);
            mSectionId = getIntent().getIntExtra(KEY_SECTION_ID, 0);
            mCourseGroupId = getIntent().getIntExtra(KEY_GROUP_ID, 0);
            mOfflineDataOnly = getIntent().getBooleanExtra(KEY_OFFLINE_ONLY, false);
            mCourseName = getIntent().getStringExtra(KEY_MODULE_NAME);
            mModuleType = getIntent().getStringExtra(KEY_MODULE_TYPE);
            mCompletionEnabled = getIntent().getIntExtra(KEY_COMPLETION_ENABLED, 1);
        }
        // Must run after setContentView and before any @BindView field is touched below.
        ButterKnife.bind(this);
        setTitle();

        setToolbarBackgroundResource(R.color.course_module_content_toolbar_color);

        mOfflineMode = OfflineMode.getInstance(this);
        // Created before setup(), because setup installs this client on the web view.
        mWebClient = new CustomCourseContentWebClient(this, this, false, mModuleId, mSectionId, mCourseId);

        mButtonNavigationBack.setOnClickListener(this);
        mButtonNavigationForward.setOnClickListener(this);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mMarkAsCompletedContainer.setOnClickListener(this);

        {
            // Replaces the default indeterminate drawable with a tinted one that has no background
            // track.
            IndeterminateHorizontalProgressDrawable drawable = new IndeterminateHorizontalProgressDrawable(this);
            drawable.setTint(ContextCompat.getColor(getApplicationContext(), R.color.app_theme));
            drawable.setShowBackground(false);
            mProgressBar.setIndeterminateDrawable(drawable);
        }

        Answers.getInstance().logCustom(new CustomEvent("ui.content-controller")
                .putCustomAttribute("module_id", mModuleId));

        setup();

        // Only reacts while the configuration is landscape and rotation is not locked. It watches
        // for a landscape reading followed by a portrait reading to leave native video fullscreen.
        mOrientationEventListener = new OrientationEventListener(getApplicationContext()) {
            @Override
            public void onOrientationChanged(int orientation) {
                if (Utils.isScreenOrientationLocked(CourseModuleContentActivity.this)) {
                    return;
                }

                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    if (isInReverseMode) {
                        // In reverse mode, a portrait reading means the user turned the device
                        // back, so fullscreen is switched off and the flag reset.
                        if (Utils.checkConfirmPortaintRotation(orientation)) {
                            isInReverseMode = false;
                            mNativeVideoHolder.setFullscreen(false);
                        }
                    } else {
                        if (Utils.checkConfirmLandscapeRotation(orientation)) {
                            isInReverseMode = true;
                        }
                    }
                }
            }
        };

        // Fullscreen changes reuse the web fullscreen window flags. They also force landscape, and
        // restore the saved orientation on exit.
        mNativeVideoHolder.setOnKalturaVideoViewListener(new KalturaVideoHolder.OnKalturaVideoViewListener() {
            @Override
            public void onFullscreenModeSwitched(boolean isFullscreen) {
                toggledFullscreen(isFullscreen);
                if (isFullscreen) {
                    // Saved only on entry, so the orientation from before fullscreen is the one
                    // restored, not LANDSCAPE.
                    mCurrentOrientation = getRequestedOrientation();
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                } else {
                    if (mCurrentOrientation != null) {
                        setRequestedOrientation(mCurrentOrientation);
                    }
                }
            }

            @Override
            public void onVideoPositionChanged(int position) {

            }

            @Override
            public void onChangeVideoSpeedClick() {
                // The dimmed background is shown with the speed picker. Tapping it calls
                // onBottomSheetBgClick, which hides both.
                mSpeedBottomSheetBgLayout.setVisibility(View.VISIBLE);
                mSelectVideoSpeedView.show();
            }
        });

        // Starts playback as soon as the video is prepared.
        mNativeVideoHolder.setOnPreparedListener(mediaPlayer -> {
            mNativeVideoHolder.start();
        });

        // A chosen speed goes to setVideoSpeed, which broadcasts it and closes the picker.
        mSelectVideoSpeedView.setOnSelectVideoSpeedViewListener(this::setVideoSpeed);
    }


    @Override
    public void onStart() {
        super.onStart();
        // Pull-to-refresh is allowed only while the web view is scrolled to the top, so swiping
        // down inside a scrolled page scrolls it instead.
        mSwipeRefreshLayout.getViewTreeObserver().addOnScrollChangedListener(mOnScrollChangedListener = () -> {
            if (mWebView.getScrollY() == 0) {
                mSwipeRefreshLayout.setEnabled(true);
            } else {
                mSwipeRefreshLayout.setEnabled(false);
            }
        });
    }

    /**
     * Subscribes to sticky events and offline callbacks each time the activity resumes. onStop
     * undoes both.
     */
    @Override
    protected void onResume() {
        super.onResume();

        // The subscription lasts until onStop, so a pause/resume pair would otherwise register
        // twice, which EventBus rejects.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().registerSticky(this);
        }

        mOfflineMode.getCallbackService().addObserver(this);
        mOrientationEventListener.enable();
    }

    /**
     * Tells the page that it is being left while it is in presentation mode, and stops the
     * orientation listener and native playback.
     */
    @Override
    protected void onPause() {
        if (mIsInPresentationMode) {
            loadJavascript("javascript:backButtonPressedFromAndroid()");
        }
        mOrientationEventListener.disable();
        mNativeVideoHolder.pause();
        super.onPause();
    }

    /**
     * Mirrors onStart and onResume, removing the observer, the EventBus subscription and the
     * scroll listener.
     */
    @Override
    protected void onStop() {
        mOfflineMode.getCallbackService().removeObserver(this);

        EventBus.getDefault().unregister(this);
        mSwipeRefreshLayout.getViewTreeObserver().removeOnScrollChangedListener(mOnScrollChangedListener);
        super.onStop();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // super.onBackPressed() shouldn't be called here
            // if web page should go back in history first

            if (mWebChromeClient.onBackPressed()) {
                // The chrome client consumed the back action, for example by leaving web
                // fullscreen.
                return true;
            } else {
                // Goes through finishActivity so the completion result is set.
                finishActivity();
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Configures the web view for zoomable, wide pages with script and file access. Mixed content
     * is allowed and media plays without a gesture where the API level permits.
     */
    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    private void setup() {
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setBuiltInZoomControls(false);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setSupportZoom(true);
        webSettings.setDisplayZoomControls(false);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            webSettings.setMediaPlaybackRequiresUserGesture(false);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            webSettings.setAllowFileAccessFromFileURLs(true);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }

        // Swaps mMainContentContainer for mVideoContentContainer when the page enters HTML5
        // fullscreen, and reports that through toggledFullscreen.
        mWebChromeClient = new VideoEnabledWebChromeClient(mMainContentContainer, mVideoContentContainer, null, mWebView);
        mWebChromeClient.setOnToggledFullscreen(this);

        mWebView.setWebViewClient(mWebClient);
        mWebView.setWebChromeClient(mWebChromeClient);

        // Page scripts reach JavaScriptInterface as window.android.
        mWebView.addJavascriptInterface(new JavaScriptInterface(), "android");
    }

    /**
     * Copies the stored HTTP cookies into the web view's cookie jar on a background task, then
     * restarts loadData. Both outcomes set the flag first, so a failure cannot make loadData call
     * this again.
     */
    private void setupCookie() {
        Tasks.executeInBackground(this, () -> {
            PersistentCookieStore cookieStore = new PersistentCookieStore(CourseModuleContentActivity.this);
            List<HttpCookie> cookies = cookieStore.getCookies();
            if (cookies != null) {
                for (HttpCookie cookie : cookies) {
                    // Only the name=value pair is set for each cookie's domain. Path, expiry and
                    // flags are not passed on.
                    CookieManager.getInstance().setCookie(cookie.getDomain(), cookie.getName() + "=" + cookie.getValue());
                }
            }
            return null;
        }, new Completion<Void>() {
            @Override
            public void onSuccess(Context context, Void result) {
                mIsCookieLoaded = true;
                loadData();
            }

            @Override
            public void onError(Context context, Exception e) {
                mIsCookieLoaded = true;
                loadData();
            }
        });
    }

    /**
     * Entry point without refresh, so already loaded content is kept.
     */
    @Override
    protected void loadData() {
        loadData(false);
    }

    @OnClick(R.id.speed_bottom_sheet_bg)
    protected void onBottomSheetBgClick() {
        mSelectVideoSpeedView.hide();
        mSpeedBottomSheetBgLayout.setVisibility(View.GONE);
    }

    /**
     * Decides how to show the current module. It can reuse native data, return if something is
     * already loaded, wait for cookies, fetch the module list, load the offline copy, or request
     * the module content. refresh=true skips both early returns.
     */
    protected void loadData(boolean refresh) {
        // Coming back to a native module whose helper data still matches mCurrentContentId redraws
        // from memory and keeps the scroll position.
        if (!refresh && isCurrentModuleNativeContent
                && NativeContentHelper.getInstance().getNativeContentData() != null
                ) {
            List<NativeContentDataItem> dataItems = NativeContentHelper.getInstance().getNativeContentData();
            NativeContentAnswerWrapperItem answerWrapperItem = NativeContentHelper.getInstance().getNativeContentAnswerWrapper();
            if (NativeContentHelper.getInstance().getContentItem().getData().equals(mCurrentContentId)
                    && dataItems != null && answerWrapperItem != null) {
                setNativeContent(true);
                return;
            }
        }
        // A non-refresh call with content already present, such as another onResume, does nothing.
        if (!refresh && (mCourseContent != null || mOfflineModule != null)) {
            return;
        }
        setLoading(true);
        // The module is marked viewed before the cookie wait, so a first call that goes through
        // setupCookie also records the view.
        setModuleViewedStatus();
        mFooterView.setVisibility(View.VISIBLE);

        // The first call only starts setupCookie. Its completion calls loadData again with the
        // flag set.
        if (!mIsCookieLoaded) {
            setupCookie();
            return;
        }

        if (Utils.isOnline(this) && !mOfflineDataOnly) {
            // The module list is fetched first. loadCourseModules calls loadData again when it
            // arrives, and that call takes the next branch.
            if (mCourseModuleMap == null) {
                loadCourseModules();
            } else {
                // A downloaded module is always shown from its offline copy, even when online.
                if (mOfflineMode.getContentController().hasModule(mCourseId, mSectionId, mModuleId)) {
                    loadInOffline();
                } else {
                    // Cleared so a previous module's offline copy does not make later checks think
                    // this module is offline.
                    mOfflineModule = null;
                    CampusConfig.getInstance(this).getCourseContent(mModuleId, mModuleType,
                            new ActivityHandledDataRequestCallback<BaseResponse<CourseContentDTO>>
                                    (CourseModuleContentActivity.this, this) {
                                @Override
                                public void onHandledResult(BaseResponse<CourseContentDTO> result) {
                                    setContent(result);
                                }

                                @Override
                                public void onHandledException(Exception e) {
                                    showContentLoadingError();
                                }
                            });
                }
            }
        } else {
            // Offline, or in offline-only mode, the saved copy is the only source.
            loadInOffline();
        }
    }

    /**
     * Shows at most one error dialog. Confirming it closes the activity through finishActivity.
     */
    private void showContentLoadingError() {
        if (isFinishing()) {
            return;
        }
        if (mErrorDialog != null && mErrorDialog.isShowing()) {
            return;
        }
        mErrorDialog = new MaterialDialog.Builder(this)
                .title(R.string.course_module_content_network_error_dialog_title)
                .content(R.string.course_module_content_network_error_dialog_text)
                .positiveText(R.string.ok)
                .onPositive((dialog, which) -> finishActivity())
                .build();
        mErrorDialog.show();
    }

    /**
     * Loads the saved copy of this module and, once per section, the section's offline module
     * list. It then renders the copy as native content or as offline HTML.
     */
    private void loadInOffline() {
        mOfflineModule = mOfflineMode.getContentController().load(mCourseId, mSectionId, mModuleId);

        // The section list is built only when empty, so paging between offline modules reuses it.
        if (mCourseUnitOfflineModules == null || mCourseUnitOfflineModules.size() == 0) {
            List<OfflineModule> offlineModules = mOfflineMode.getContentController().load(mCourseId, mSectionId);
            mCourseUnitOfflineModules = new LinkedHashMap<>();
            if (offlineModules != null) {
                for (OfflineModule module : offlineModules) {
                    mCourseUnitOfflineModules.put(module.getModuleId(), module);
                }
            }
        }

        // With no saved copy there is nothing to show, so the error dialog ends the screen.
        if (mOfflineModule == null) {
            setLoading(false);
            showContentLoadingError();
            return;
        }
        if (mCourseModuleMap != null
                && mCourseModuleMap.containsKey(mModuleId)) {
            // When the online list is known, unavailable modules hide the download and completion
            // controls.
            mDownloadStatusContainer.setVisibility(mCourseModuleMap.get(mModuleId).isAvailable() ? View.VISIBLE : View.GONE);
            mMarkAsCompletedContainer.setVisibility(mCourseModuleMap.get(mModuleId).isAvailable() ? View.VISIBLE : View.GONE);
        }

        // Native modules take their title from the offline record. BLT_TYPE uses the
        // guided-discussion path; any other type uses the segment path.
        isCurrentModuleNativeContent = mOfflineModule.isNativeContentModule();
        if (isCurrentModuleNativeContent) {
            mCourseName = mOfflineModule.getModuleTitle();
            NativeContentItem contentItem = mOfflineModule.getNativeContentItem();

            if (contentItem.getType() == NativeContentItem.BLT_TYPE) {
                if (Utils.isOnline(this)) {
                    // Online with saved cards, only the answers are fetched. Without saved cards,
                    // the whole discussion is fetched first.
                    if (mOfflineModule.getNativeContentDataItems() != null
                            && !mOfflineModule.getNativeContentDataItems().isEmpty()) {
                        loadNativeBltAnswers(contentItem.getData(), null, mOfflineModule.getNativeContentDataItems(), false);
                    } else {
                        loadNativeBltData(contentItem.getData());
                    }
                } else {
                    // Offline, the saved cards and saved answer wrapper are shown directly, with
                    // isFromOffline=true so no sync runs.
                    checkNativeBltContent(contentItem.getData(), null,
                            mOfflineModule.getNativeContentDataItems(), null, mOfflineModule.getNativeContentAnswerWrapper(), true);
                    updateModuleCompletionState();
                }
            } else {
                if (Utils.isOnline(this)) {
                    loadCarnegieHallContent(contentItem.getData());
                } else {
                    checkCarnegieHallContent(contentItem.getData(), null,
                            mOfflineModule.getNativeContentDataItems(), mOfflineModule.getNativeContentAnswerWrapper(), true);
                    updateModuleCompletionState();
                }
            }

        } else {
            mNativeBltContentLayout.setVisibility(View.GONE);
            mNativeBltErrorLayout.setVisibility(View.GONE);
            mSwipeRefreshLayout.setVisibility(View.VISIBLE);
            // Offline HTML goes through the String overload, which resolves relative paths against
            // external storage.
            presentContent(mOfflineModule.getHtml());

            if (!Utils.isOnline(this)
                    || mOfflineDataOnly) {
                updateModuleCompletionState();
                // Pull-to-refresh is turned off only when the device is offline. In offline-only
                // mode it stays as it was.
                if (!mOfflineDataOnly) {
                    mSwipeRefreshLayout.setEnabled(false);
                }
            }
        }
    }

    /**
     * Draws the completion control from the online module entry, or else from the offline module
     * entry. Example: completionstatus 1 with completionAuto 1 shows the completed icon at half
     * alpha, with no click handler and no label.
     */
    private void updateModuleCompletionState() {
        int completionStatus = 0;
        int completionAuto = 0;
        if (mCourseModuleMap != null
                && mCourseModuleMap.containsKey(mModuleId)) {
            completionStatus = mCourseModuleMap.get(mModuleId).completionstatus;
            completionAuto = mCourseModuleMap.get(mModuleId).completionAuto;
        }
        else if (mCourseUnitOfflineModules != null
                && mCourseUnitOfflineModules.containsKey(mModuleId)) {
            completionStatus = mCourseUnitOfflineModules.get(mModuleId).getCompletionStatus();
            completionAuto = mCourseUnitOfflineModules.get(mModuleId).getCompletionAuto();
        }
        mCompleteIconView.setImageResource(completionStatus == 1
                ? R.drawable.icon_course_module_completed : R.drawable.icon_course_module_uncompleted);
        // Status -1 or a disabled flag hides the control, but the icon is still set above.
        if (mCompletionEnabled == 0 || completionStatus == -1) {
            mMarkAsCompletedContainer.setVisibility(View.GONE);
        }
        // Automatic completion makes the control read-only. Its click listener is removed, so
        // switchCompletionStatus can no longer run from this view.
        if (completionAuto == 1) {
            mCompleteIconView.setAlpha(0.5f);
            mMarkAsCompletedContainer.setOnClickListener(null);
            mCompleteTextView.setVisibility(View.GONE);
        }
    }

    private void loadCourseModules() {
        loadCourseModules(true);
    }

    /**
     * Tries the cache first. A failure retries once with requestFromCache=false, and only a second
     * failure shows the error dialog.
     */
    private void loadCourseModules(boolean requestFromCache) {
        setLoading(true);
        CampusConfig.getInstance(this).getCourseModules(mCourseId, mSectionId, requestFromCache,
                new ActivityHandledDataRequestCallback<BaseResponse<CourseModulesDTO>>
                        (CourseModuleContentActivity.this, this) {

                    @Override
                    public void onHandledResult(BaseResponse<CourseModulesDTO> result) {
                        // Rebuilt from scratch on each result so the order follows the server
                        // response. Labels are left out, so they never count as pages.
                        mCourseModuleMap = new LinkedHashMap<>();
                        for (CourseModulesDTO module : result.body) {
                            if (!module.isLabel()) {
                                mCourseModuleMap.put(module.moduleid, module);
                            }
                        }
                        // Re-enters loadData, which now finds the map and goes on to offline or
                        // online content.
                        loadData();
                    }

                    @Override
                    public void onHandledException(Exception e) {
                        if (requestFromCache) {
                            loadCourseModules(false);
                        } else {
                            showContentLoadingError();
                        }
                    }
                });
    }

    /**
     * Back presses are handled in priority order: native fullscreen, BLT presentation mode, other
     * presentation modes, the chrome client, and last the normal back behaviour.
     */
    @Override
    public void onBackPressed() {
        if (mNativeVideoHolder != null && mNativeVideoHolder.isFullscreen()) {
            mNativeVideoHolder.setFullscreen(false);
            return;
        }

        // For blt content, leaving presentation mode is done natively. Portrait is forced and the
        // saved page is re-presented from mContentBuilder.
        if (mIsInPresentationMode
                && WebContentUtils.getContentTypeFrom(mContentBuilder.build())
                .equals("blt")) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            switchPresentationMode(false);

            presentContent(mContentBuilder);
            return;
        }

        if (mIsInPresentationMode) {
            // Other presentation content handles back inside the page through the script function
            // injected in setContent.
            loadJavascript("javascript:backButtonPressedFromAndroid()");
            return;
        }

        // Notify the VideoEnabledWebChromeClient, and handle it ourselves if it doesn't handle it
        if (mWebChromeClient.onBackPressed()) {
            return;
        }

        super.onBackPressed();
    }

    /**
     * Every finish goes through finishActivity so the result intent is always set. finishActivity
     * calls super.finish, which avoids recursion.
     */
    @Override
    public void finish() {
        finishActivity();
    }

    /**
     * Builds the online page for a content response. Native BLT or segment markers in the content
     * hand off to the native loaders. Otherwise availability and emptiness are checked, then
     * kaltura wrapping or intro, script and content are appended, and the page is presented.
     */
    private void setContent(BaseResponse<CourseContentDTO> result) {
        if (isActivityDestroyed()) {
            return;
        }

        // Only the first element of the response body is used.
        mCourseContent = result.body[0];
        mCourseName = mCourseContent.name;
        // Starts the builder with a fresh head on each call, so content from the previous module
        // does not carry over.
        mContentBuilder.withContent("<!DOCTYPE html><html><head>" +
                "<meta name=\"viewport\" content=\"target-densitydpi=device-dpi, width=device-width, maximum-scale=3, user-scalable=1\"/>" +
                "<link rel=\"stylesheet\" href=\"https://static-assets.example/flipbook/flipbook.css\" ><style>.mejs-overlay-loading{display: none;}</style></head>" +
                "<body>");

        mDownloadStatusContainer.setVisibility(View.VISIBLE);
        mMarkAsCompletedContainer.setVisibility(View.VISIBLE);
        mSwipeRefreshLayout.setVisibility(View.VISIBLE);
        mNativeBltErrorLayout.setVisibility(View.GONE);

        // An empty id from the helper means no BLT marker, and then the segment marker is tried.
        // Either one switches to native rendering.
        String bltId = NativeContentUtils.getNativeBltId(mCourseContent.content);
        isCurrentModuleNativeContent = !bltId.isEmpty();

        if (isCurrentModuleNativeContent) {
            loadNativeBltData(bltId);
            return;
        }
        else {
            String segmentId = NativeContentUtils.getSegmentId(mCourseContent.content);
            isCurrentModuleNativeContent = !segmentId.isEmpty();
            if (isCurrentModuleNativeContent) {
                loadCarnegieHallContent(segmentId);
                return;
            }
        }
        mNativeBltContentLayout.setVisibility(View.GONE);

        // Unavailable modules show a notice page and stop here.
        if (!checkAvailability(mContentBuilder)) {
            return;
        }

        if (!checkContent(mContentBuilder)) {
            return;
        }

        // Modules of subtype kaltura are wrapped whole. Their intro and the back-button script are
        // not added.
        if (mCourseContent.assertModuleSubType("kaltura")) {
            mContentBuilder.applyKalturaWrapper(mCourseContent.content);
        } else {
            if (!TextUtils.isEmpty(mCourseContent.intro)) {
                mContentBuilder.appendHtml(mCourseContent.intro);
            }
            // Defines backButtonPressedFromAndroid, which onPause and onBackPressed call while in
            // presentation mode. It replays a touch on the page's back controls.
            mContentBuilder.applyScript("<script language=\"javascript\">function backButtonPressedFromAndroid(){" +
                    "var event = $.Event( \"touchstart\", { pageX:200, pageY:200 } );" +
                    "$(\"div.controls .back button\").trigger(event); $(\"div.socraticbar .back button\").click();" +
                    "}</script>");
            mContentBuilder.appendHtml(mCourseContent.content);
        }

        // Kaltura placeholders need flavor lookups first. buildKalturaContent presents the page
        // when they finish.
        if (KalturaUtils.hasKalturaContent(mContentBuilder.build())) {
            buildKalturaContent();
            return;
        }

        checkZoomSupport(mContentBuilder);

        checkModuleAvailability();

        presentContent(mContentBuilder);
    }

    /**
     * Offline hides the completion control. Online, both controls follow the module's availability
     * flag when the module is in the list.
     */
    private void checkModuleAvailability() {
        if (!Utils.isOnline(this)) {
            mMarkAsCompletedContainer.setVisibility(View.GONE);
        }
        else if (mCourseModuleMap != null
                && mCourseModuleMap.containsKey(mModuleId)) {
            mDownloadStatusContainer.setVisibility(mCourseModuleMap.get(mModuleId).isAvailable() ? View.VISIBLE : View.GONE);
            mMarkAsCompletedContainer.setVisibility(mCourseModuleMap.get(mModuleId).isAvailable() ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Fetches segment content. On failure it falls back to the offline copy when one exists;
     * otherwise it shows the inline error layout.
     */
    private void loadCarnegieHallContent(final String segmentId) {
        CampusLogger.log(TAG, "Load Carnegie Hall data");
        Answers.getInstance().logCustom(new CustomEvent("carnegie_hall")
                .putCustomAttribute("action.open", segmentId));

        CampusConfig.getInstance(this).getCarnegieHall(segmentId, mModuleId,
                new ActivityHandledDataRequestCallback<CarnegieHallWrapperDTO>(this, this) {
                    @Override
                    public void onHandledResult(CarnegieHallWrapperDTO result) {
                        checkCarnegieHallContent(segmentId, result, null, null, false);
                    }

                    @Override
                    public void onHandledException(Exception e) {
                        if (mOfflineModule != null) {
                            checkCarnegieHallContent(segmentId, null, mOfflineModule.getNativeContentDataItems(), mOfflineModule.getNativeContentAnswerWrapper(), true);
                        } else {
                            mNativeBltErrorLayout.setVisibility(View.VISIBLE);
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Puts segment content into NativeContentHelper, from the server wrapper or from offline data,
     * then syncs or draws it. Reusing the same segment id keeps the list position.
     */
    @SuppressLint("UseSparseArrays")
    private void checkCarnegieHallContent(String segmentUuid, CarnegieHallWrapperDTO wrapper,
                                          List<NativeContentDataItem> dataItems,
                                          NativeContentAnswerWrapperItem nativeAnswerWrapper,
                                          boolean isFromOffline) {
        if (isActivityDestroyed()) {
            return;
        }

        CampusLogger.log(TAG, "Check CarnegieHall content is from offline " + isFromOffline);

        // Compared before mCurrentContentId is overwritten below.
        final boolean isNeedSavePosition = segmentUuid.equals(mCurrentContentId);

        // Clears any unsupported-offline record for this module, since its native content is now
        // being handled.
        UnsupportedOfflineModule.deleteAll(UnsupportedOfflineModule.class, "module_id = ?",
                String.valueOf(mModuleId));

        mCurrentContentId = segmentUuid;

        if (wrapper != null) {
            // Without an offline copy, the elements are sorted and stored. With one, the helper
            // takes the saved item and cards instead.
            if (mOfflineModule == null) {
                Collections.sort(wrapper.segment.elements);
                NativeContentHelper.getInstance().setCarnegieHallContent(this, wrapper.segment.id, segmentUuid,
                        wrapper.segment.elements);
            } else {
                NativeContentHelper.getInstance().setNativeContentItem(mOfflineModule.getNativeContentItem());
                NativeContentHelper.getInstance().setNativeContentDataItems(mOfflineModule.getNativeContentDataItems());
            }

            // Keeps one submission per element, the newest by createdAt. Example: two submissions
            // for element 7 dated day 1 and day 3 leave only the day-3 one.
            HashMap<Integer, CarnegieHallSubmissionDTO> submissions = new HashMap<>();
            for (CarnegieHallSubmissionDTO dto : wrapper.submissions) {
                CarnegieHallSubmissionDTO temp = submissions.get(dto.elementId);
                if (temp != null) {
                    if (DateUtils.getNativeBltDateTime(dto.createdAt) > DateUtils.getNativeBltDateTime(temp.createdAt)) {
                        submissions.put(dto.elementId, dto);
                    }
                } else {
                    submissions.put(dto.elementId, dto);
                }
            }

            List<NativeContentDataItem> dataItemList = NativeContentHelper.getInstance().getNativeContentData();
            List<CarnegieHallSubmissionDTO> submissionList = new ArrayList<>();
            // Produces one submission per card in card order. Cards without a server submission
            // get an empty one that carries only the element id.
            for (NativeContentDataItem dataItem : dataItemList) {
                CarnegieHallSubmissionDTO temp = submissions.get(dataItem.getDataId());
                if (temp == null) {
                    temp = new CarnegieHallSubmissionDTO();
                    temp.elementId = dataItem.getDataId();
                }
                submissionList.add(temp);
            }

            NativeContentHelper.getInstance().setCarnegieHallSubmissions(submissionList);
        } else {
            NativeContentHelper.getInstance().setNativeContentItem(mOfflineModule.getNativeContentItem());
            NativeContentHelper.getInstance().setNativeContentDataItems(dataItems);
            NativeContentHelper.getInstance().setNativeContentAnswerWrapper(nativeAnswerWrapper);
        }

        // A sync run redraws without keeping the scroll position.
        NativeContentHelper.getInstance().setOnSynchronizationListener(() -> setNativeContent(false));

        // A completed last answer card marks the whole set as submitted.
        List<NativeContentAnswerItem> answers = NativeContentHelper.getInstance().getNativeContentAnswerWrapper().getCards();
        if (answers.get(answers.size() - 1).isCompleted()) {
            NativeContentHelper.getInstance().getNativeContentAnswerWrapper().setSubmitted(true);
        }

        // With an offline copy and fresh server data, the helper syncs against the saved module.
        // The listener set above then draws the result.
        if (mOfflineModule != null && !isFromOffline) {
            NativeContentHelper.getInstance().synchronize(this, mOfflineModule.getId());
        } else {
            setNativeContent(isNeedSavePosition);
        }
    }

    /**
     * Fetches a guided discussion by id. On success its cards are saved into the offline copy, if
     * one exists, and the answers are fetched next.
     */
    private void loadNativeBltData(final String bltId) {
        CampusLogger.log(TAG, "Load native BLT data");
        Answers.getInstance().logCustom(new CustomEvent("blt")
                .putCustomAttribute("action.open", bltId));
        CampusConfig.getInstance(this).getGuidedDiscussion(bltId,
                new ActivityHandledDataRequestCallback<GuidedDiscussionWrapperDTO>
                        (this, this) {
                    @Override
                    public void onHandledResult(GuidedDiscussionWrapperDTO result) {
                        if (mOfflineModule != null && result != null) {
                            mOfflineModule.setNativeBltContent(bltId, result.cards);
                            mOfflineModule.save();
                        }

                        // isFromOffline=true here means no data items are passed along. The cards
                        // list stands in for them.
                        loadNativeBltAnswers(bltId, result == null ? null : result.cards, null, true);
                    }

                    // On failure, the saved copy's item, cards and answers are shown without
                    // syncing. Without a copy, the inline error layout is shown.
                    @Override
                    public void onHandledException(Exception e) {
                        if (mOfflineModule != null) {
                            checkNativeBltContent(mOfflineModule.getNativeContentItem().getData(), null,
                                    mOfflineModule.getNativeContentDataItems(), null, mOfflineModule.getNativeContentAnswerWrapper(), true);
                        } else {
                            mNativeBltErrorLayout.setVisibility(View.VISIBLE);
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Fetches the user's answers for a discussion in this course, group and module, then hands
     * everything to checkNativeBltContent.
     */
    private void loadNativeBltAnswers(final String bltId, final List<GuidedDiscussionDTO> cards,
                                      List<NativeContentDataItem> dataItems, boolean isFromOffline) {
        CampusLogger.log(TAG, "Load native BLT answers");
        CampusConfig.getInstance(this).getAnswersForGuidedDiscussion(bltId, mCourseId, mCourseGroupId, mModuleId,
                new ActivityHandledDataRequestCallback<GuidedDiscussionAnswerWrapperDTO>
                        (this, this) {
                    @Override
                    public void onHandledResult(GuidedDiscussionAnswerWrapperDTO result) {
                        CampusLogger.log(TAG, "Get BLT answers SUCCESS");
                        checkNativeBltContent(bltId, cards, dataItems, result, null, false);
                    }

                    @Override
                    public void onHandledException(Exception e) {
                        // Reads the error body as JSON and checks for code 404. A non-Volley error
                        // or a missing or unparsable body leaves is404 false.
                        boolean is404 = false;
                        String body = "";
                        try {
                            byte[] data = ((VolleyError) e).networkResponse.data;
                            body = new String(data, "UTF-8");
                            is404 = new JSONObject(body).getInt("code") == 404;
                        } catch (Exception ignored) {
                        }

                        CampusLogger.logE(TAG, "Get BLT answers EXCEPTION " + body);

                        // A 404 is treated as no answers yet, so the cards are still shown. Other
                        // errors show the inline error layout.
                        if (is404) {
                            checkNativeBltContent(bltId, cards, dataItems, null, null, isFromOffline);
                        } else {
                            mNativeBltErrorLayout.setVisibility(View.VISIBLE);
                        }
                        e.printStackTrace();
                    }
                });
    }

    /**
     * Fills NativeContentHelper with the BLT cards and answers, from server objects or from
     * offline items, then syncs or draws. Reusing the same id keeps the scroll position.
     */
    private void checkNativeBltContent(String bltId, List<GuidedDiscussionDTO> cards,
                                       List<NativeContentDataItem> dataItems,
                                       GuidedDiscussionAnswerWrapperDTO answerWrapper,
                                       NativeContentAnswerWrapperItem nativeAnswerWrapper,
                                       boolean isFromOffline) {
        if (isActivityDestroyed()) {
            return;
        }

        CampusLogger.log(TAG, "Check BLT content is from offline " + isFromOffline);

        final boolean isNeedSavePosition = bltId.equals(mCurrentContentId);

        UnsupportedOfflineModule.deleteAll(UnsupportedOfflineModule.class, "module_id = ?",
                String.valueOf(mModuleId));

        mCurrentContentId = bltId;
        // Server cards replace the whole helper content. Otherwise a bare BLT item is built from
        // the id with the given data items.
        if (cards != null) {
            NativeContentHelper.getInstance().setNativeBltContent(bltId, cards);
        } else {
            NativeContentHelper.getInstance().setNativeContentItem(new NativeContentItem(0, NativeContentItem.BLT_TYPE, bltId));
            NativeContentHelper.getInstance().setNativeContentDataItems(dataItems);
        }

        // Server answers take priority over the saved answer wrapper. Both may be null when the
        // answers request returned 404.
        if (answerWrapper != null) {
            NativeContentHelper.getInstance().setNativeBltAnswerWrapper(answerWrapper);
        } else {
            NativeContentHelper.getInstance().setNativeContentAnswerWrapper(nativeAnswerWrapper);
        }

        NativeContentHelper.getInstance().setOnSynchronizationListener(() -> setNativeContent(false));

        if (mOfflineModule != null && !isFromOffline) {
            NativeContentHelper.getInstance().synchronize(this, mOfflineModule.getId());
        } else {
            setNativeContent(isNeedSavePosition);
        }
    }

    /**
     * Draws the native card list from NativeContentHelper state. It computes how far the user got,
     * labels the continue button, and rebuilds the adapter, optionally restoring the previous
     * scroll position.
     */
    private void setNativeContent(boolean isNeedSavePosition) {
        if (isActivityDestroyed()) {
            return;
        }

        CampusLogger.log(TAG, "Setting native content");

        // The web view area is hidden, since native content replaces it.
        mSwipeRefreshLayout.setVisibility(View.GONE);
        setHeader();
        checkModuleAvailability();
        updateStatusPanel();

        mNativeBltTitle.setText(Html.fromHtml(mCourseName));

        NativeContentItem contentItem = NativeContentHelper.getInstance().getContentItem();

        NativeContentHelper nativeContentHelper = NativeContentHelper.getInstance();
        List<NativeContentDataItem> cards = nativeContentHelper.getNativeContentData();
        NativeContentAnswerWrapperItem answerWrapper = nativeContentHelper.getNativeContentAnswerWrapper();
        boolean isHasUnsupportedCards = false;

        Answers.getInstance().logCustom(new CustomEvent("blt")
                .putCustomAttribute("has_unsupported_content", "" + isHasUnsupportedCards));

        boolean isHasInteractiveCards = false;
        // A submitted segment shows the completed banner. The discussion hint is hidden when every
        // card has type 1 or 2.
        if (answerWrapper != null && answerWrapper.isSubmitted() 
                && contentItem.getType() == NativeContentItem.CARNEGIE_HALL_TYPE) {
            mNativeContentCompletedLayout.setVisibility(View.VISIBLE);

            if (cards != null) {
                for (NativeContentDataItem dataItem : cards) {
                    if (dataItem.getCardType() != 1
                            && dataItem.getCardType() != 2) {
                        isHasInteractiveCards = true;
                        break;
                    }
                }
            }

            if (!isHasInteractiveCards) {
                mNativeContentDiscussText.setVisibility(View.GONE);
            }
        }

        // completedPosition ends as the index to resume at. Example: answers completed, completed,
        // viewed, none give the loop value 1, and the next card being viewed moves it to 2. It
        // stays 0 when the answer and card counts differ.
        int completedPosition = 0;
        if (answerWrapper != null && answerWrapper.getCards() != null
                && cards != null && cards.size() == answerWrapper.getCards().size()) {
            for (int i = 0; i < answerWrapper.getCards().size(); i++) {
                if (answerWrapper.getCards().get(i).isCompleted()
                        || (cards.get(i).getCardType() == 8
                        && contentItem.getType() == NativeContentItem.BLT_TYPE)) {
                    completedPosition = i;
                } else {
                    break;
                }
            }

            if (answerWrapper.getCards().size() > completedPosition + 1
                    && answerWrapper.getCards().get(completedPosition + 1).isViewed()) {
                completedPosition++;
            } else if (answerWrapper.getCards().get(completedPosition).isCompleted()) {
                completedPosition++;
            }

            if (answerWrapper.isSubmitted()) {
                mNativeBltContinueButton.setText(R.string.native_content_complete);
                mNativeBltContinueButton.setEnabled(false);
            } else {
                // Reaching the last card when it has type 11 on BLT content changes the button to
                // save (offline copy while offline) or submit. Submit reads differently depending
                // on whether the answers were already saved.
                if (completedPosition == cards.size() - 1
                        && cards.get(completedPosition).getCardType() == 11
                        && contentItem.getType() == NativeContentItem.BLT_TYPE) {
                    if (mOfflineModule != null && !Utils.isOnline(this)) {
                        mNativeBltContinueButton.setText(R.string.native_content_save);
                    } else {
                        mNativeBltContinueButton.setText(answerWrapper.isSaved()
                                ? R.string.native_content_submit : R.string.native_content_lock_and_submit);
                    }
                } else {
                    // Otherwise the label shows begin at position 0 and resume anywhere else.
                    mNativeBltContinueButton.setText(completedPosition == 0
                            ? R.string.native_content_begin : R.string.native_content_resume);
                }
                mNativeBltContinueButton.setEnabled(true);
            }
        }

        if (!isHasUnsupportedCards) {
            // Copied into an effectively final local so the lambda can capture it.
            int finalPosition = completedPosition;
            mNativeBltContinueButton.setOnClickListener(view -> onNativeBltContinueClick(contentItem, finalPosition));
            mNativeBltUnsupportedTitle.setVisibility(View.GONE);
            // A submitted segment has nothing left to continue, so the button is hidden.
            if (answerWrapper.isSubmitted()
                    && contentItem.getType() == NativeContentItem.CARNEGIE_HALL_TYPE) {
                mNativeBltContinueButton.setVisibility(View.GONE);
            } else {
                mNativeBltContinueButton.setVisibility(View.VISIBLE);
            }
        } else {
            mNativeBltUnsupportedTitle.setVisibility(View.VISIBLE);
            mNativeBltContinueButton.setVisibility(View.GONE);
        }

        int visiblePos = 0;
        int offset = 0;
        // Keeps the first visible item and the pixel remainder within a 48dp step. Example: 48dp
        // as 144px with a scroll offset of 400 gives 2 whole steps (288) and an offset of 112.
        if (isNeedSavePosition && mNativeBltRecyclerView.getAdapter() != null) {
            visiblePos = ((LinearLayoutManager) mNativeBltRecyclerView.getLayoutManager()).findFirstVisibleItemPosition();

            int allOffset = mNativeBltRecyclerView.computeVerticalScrollOffset();
            float elementHeight = Utils.getPxFromDip(this, 48f);
            offset = (int) (allOffset - (int) (allOffset / elementHeight) * elementHeight);
        }

        NativeContentModuleAdapter adapter = new NativeContentModuleAdapter(this,
                isHasUnsupportedCards, contentItem,
                nativeContentHelper.getNativeContentData(),
                answerWrapper,
                completedPosition,
                (position) -> onNativeBltContinueClick(contentItem, position));

        mNativeBltRecyclerView.setAdapter(adapter);
        // A new layout manager is set after the adapter. The saved position is then applied with
        // the remainder as a negative offset.
        mNativeBltRecyclerView.setLayoutManager(new CustomLinearLayoutManager(this, TAG));

        ((LinearLayoutManager) mNativeBltRecyclerView.getLayoutManager()).scrollToPositionWithOffset(visiblePos, -offset);

        mNativeBltContentLayout.setVisibility(View.VISIBLE);

        setLoading(false);
    }

    /**
     * Opens the native card screen at the given card index with this module's course context.
     */
    private void onNativeBltContinueClick(NativeContentItem contentItem, int position) {
        RoutingManager.openNativeBlt(this, contentItem, mCourseName, mModuleId, mCourseId,
                mCourseGroupId, mSectionId, position);
    }

    /**
     * Only flipbook content gets built-in zoom controls. Other content keeps the setting from
     * setup().
     */
    private void checkZoomSupport(final WebContentPreparator.Builder contentBuilder) {
        if (WebContentUtils.getContentTypeFrom(contentBuilder.build())
                .equals("flipbook")) {
            mWebView.getSettings().setBuiltInZoomControls(true);
        }
    }

    /**
     * Online, the view is reported directly. Offline, a "view" SyncRequest is saved for later.
     */
    private void setModuleViewedStatus() {
        if (Utils.isOnline(this)) {
            CampusConfig.getInstance(this).setCourseModuleViewed(mCourseId, mModuleId, null);
        } else {
            new SyncRequest("view", mCourseId, mModuleId).save();
        }
    }

    /**
     * Turns each kaltura placeholder into a watch-video link, using a flavor fetched per entry id.
     * Placeholders whose lookup fails are removed. The page is presented once every obtainer has
     * finished.
     */
    private void buildKalturaContent() {
        final KalturaFlavorCompositeObtainer compositeObtainer = new KalturaFlavorCompositeObtainer();
        final Set<String> entryIds = KalturaUtils.extractKalturaIds(mContentBuilder.build());
        if (entryIds == null || entryIds.isEmpty()) {
            // No ids could be extracted, so every placeholder pattern is stripped and the page is
            // shown as it is.
            mContentBuilder.replaceAll(Pattern.compile("\\{kaltura:.(.*?)., width:.(.*?)., height:.(.*?).\\}"), "");
            presentContent(mContentBuilder);
            return;
        }

        for (final String entryId : entryIds) {
            compositeObtainer.addObtainer(new KalturaFlavorObtainer(entryId, this), (flavorId, e) -> {
                if (e != null) {
                    // The entry id is inserted into the pattern so only that entry's placeholders
                    // are removed, leaving other entries for their own obtainers.
                    mContentBuilder.replaceAll(Pattern.compile(String.format("\\{kaltura:.%s., width:.(.*?)., height:.(.*?).\\}", entryId)), "");
                    return;
                }
                CampusLogger.log("info", "obtained flavor id: " + flavorId);
                String videoDetailsUrl = new KalturaUtils.URLBuilder(this)
                        .withFlavor(flavorId)
                        .withEntry(entryId)
                        .toWatchVideoLink();
                mContentBuilder.replaceAll(Pattern.compile(String.format("\\{kaltura:.%s., width:.(.*?)., height:.(.*?).\\}", entryId)), videoDetailsUrl);
            });
        }

        // The composite callback presents the builder after all per-entry replacements have been
        // applied.
        compositeObtainer.obtainComposite(() -> presentContent(mContentBuilder));
    }

    /**
     * Updates the download status row. A running rotation is cancelled first, so only the loading
     * state keeps animating.
     */
    private void updateStatusPanel() {
        if (mOfflineStatusIconView.getAnimation() != null) {
            mOfflineStatusIconView.getAnimation().cancel();
        }

        // Modules that cannot be downloaded, by offline-mode record or by module type, show the
        // online-only icon with no text.
        if (mOfflineMode.isNotSupportedForDownload(mModuleId)
                || (!TextUtils.isEmpty(mModuleType)
                && WebConstants.OfflineMode.Content.UNSUPPORTED_CONTENT_TYPES.contains(mModuleType))) {
            mOfflineStatusTextView.setText("");
            mOfflineStatusIconView.setImageResource(R.drawable.icon_course_module_online_only);
            return;
        }

        // Checked in this order: downloaded, downloading (with a 1500 ms rotation), queued, then
        // not downloaded.
        if (mOfflineMode.getContentController().hasModule(mCourseId, mSectionId, mModuleId)) {
            mOfflineStatusTextView.setText(R.string.course_module_content_downloaded_offline);
            mOfflineStatusIconView.setImageResource(R.drawable.icon_course_module_downloaded_light);
        } else if (mOfflineMode.isLoading(mCourseId, mSectionId, mModuleId)) {
            mOfflineStatusTextView.setText(R.string.course_module_content_downloading_offline);
            mOfflineStatusIconView.setImageResource(R.drawable.icon_course_module_loading_light);
            Animation animation = AnimationUtils.getCircleRotation(1500);
            mOfflineStatusIconView.startAnimation(animation);
        } else if (mOfflineMode.isInQueue(mCourseId, mSectionId, mModuleId)) {
            mOfflineStatusTextView.setText(R.string.course_module_content_download_offline_waiting);
            mOfflineStatusIconView.setImageResource(R.drawable.icon_course_module_in_queue);
        } else {
            mOfflineStatusTextView.setText(R.string.course_module_content_download_offline);
            mOfflineStatusIconView.setImageResource(R.drawable.icon_course_module_download_light);
        }
    }

    /**
     * Refreshes the pager arrows and page counter. The completion control and footer are updated
     * only when the module is in the online list.
     */
    private void setHeader() {
        mButtonNavigationBack.setVisibility(canNavigateBack() ? View.VISIBLE : View.INVISIBLE);
        mButtonNavigationForward.setVisibility(canNavigateForward() ? View.VISIBLE : View.INVISIBLE);
        mCurrentPageNumber.setText(String.valueOf(getCurrentPageIndex()));
        mAllPagesCount.setText(String.format(getResources().getString(R.string.course_module_content_pages_count), getPagesCount()));

        if (mCourseModuleMap == null || !mCourseModuleMap.containsKey(mModuleId)) {
            return;
        }

        updateModuleCompletionState();
        mFooterView.setVisibility(View.VISIBLE);
    }

    /**
     * Offline numbering is used when the module is in the offline list and there is no online list
     * or offline-only mode is on. Otherwise the online list is used when it holds the module, else
     * 0.
     */
    private int getPagesCount() {
        if (mCourseUnitOfflineModules != null
                && mCourseUnitOfflineModules.containsKey(mModuleId)
                && (mCourseModuleMap == null || mOfflineDataOnly)) {
            return mCourseUnitOfflineModules.size();
        } else if (mCourseModuleMap != null
                && mCourseModuleMap.containsKey(mModuleId)) {
            return mCourseModuleMap.size();
        }

        return 0;
    }

    /**
     * One-based position in the same list getPagesCount uses. Example: keys 10, 12, 15 with module
     * 12 give page 2 of 3.
     */
    private int getCurrentPageIndex() {
        if (mCourseUnitOfflineModules != null
                && mCourseUnitOfflineModules.containsKey(mModuleId)
                && (mCourseModuleMap == null || mOfflineDataOnly)) {
            return new ArrayList<>(mCourseUnitOfflineModules.keySet()).indexOf(mModuleId) + 1;
        } else if (mCourseModuleMap != null
                && mCourseModuleMap.containsKey(mModuleId)) {
            return new ArrayList<>(mCourseModuleMap.keySet()).indexOf(mModuleId) + 1;
        }

        return 0;
    }

    /**
     * Content and intro both empty produce a closed placeholder page and stop setContent.
     */
    private boolean checkContent(final WebContentPreparator.Builder contentBuilder) {
        if (TextUtils.isEmpty(mCourseContent.content)
                && TextUtils.isEmpty(mCourseContent.intro)) {
            contentBuilder.appendHtml("This page is empty.");
            contentBuilder.appendBodyEnd();
            presentContent(contentBuilder);
            return false;
        }

        return true;
    }

    /**
     * An unavailable module gets a notice with the server's availability info and its start date,
     * or else its due date. The download and completion controls are hidden.
     */
    private boolean checkAvailability(final WebContentPreparator.Builder contentBuilder) {
        if (!mCourseContent.isAvailable()) {
            String description = "";

            if (!TextUtils.isEmpty(mCourseContent.availablefrom)) {
                description += "Please check back on " + mCourseContent.availablefrom;
            } else if (!TextUtils.isEmpty(mCourseContent.availableuntil)) {
                description += "The due date was " + mCourseContent.availableuntil;
            }

            contentBuilder.appendHtml("<h2>This module is currently unavailable.</h2><br/>%1$s<p>%2$s</p>", mCourseContent.availabilityinfo, description);
            presentContent(contentBuilder);
            mDownloadStatusContainer.setVisibility(View.GONE);
            mMarkAsCompletedContainer.setVisibility(View.GONE);
            return false;
        }

        return true;
    }

    /**
     * Presents online HTML against the server root URL, so relative links resolve to the server.
     * The header is updated first, and loading stops even for an empty builder.
     */
    private void presentContent(final WebContentPreparator.Builder contentBuilder) {
        setHeader();
        setLoading(false);
        if (contentBuilder.isEmpty()) {
            return;
        }

        String content = contentBuilder.build();

        // An embedded video in the HTML switches to native video mode with the HTML minus the
        // video. Without one, the normal web layout is restored and any player is released.
        EmbedVideoItem videoItem = NativeContentUtils.getVideoFromHtml(content);
        if (videoItem != null && !TextUtils.isEmpty(videoItem.videoRef)) {
            content = videoItem.content;
            setNativeVideoMode(videoItem, false);
        } else {
            unsetNativeVideoMode();
        }

        // History is cleared so back in the web view does not return to a previous module's page.
        mWebView.clearHistory();
        mWebView.loadDataWithBaseURL(CampusConfig.getInstance(this).getRootURL(), content, "text/html", "utf-8", null);

        updateStatusPanel();
    }

    /**
     * Starts the native player from a local file under the offline module path or from a remote
     * reference. It sets subtitles when a track link exists, and moves the web view under the
     * player.
     */
    private void setNativeVideoMode(EmbedVideoItem videoItem, boolean isFromOffline) {
        if (isFromOffline) {
            String videoPath = mOfflineModule.getFilePath() + "/" + videoItem.videoRef;
            mNativeVideoHolder.setVideoURI(Uri.parse(videoPath));

            String subtitlesUrl = NativeContentUtils.getSubtitlesLink(videoItem.tracks);
            if (!subtitlesUrl.isEmpty()) {
                // Offline subtitles are mapped to their local copy. When no mapping is found, no
                // subtitles are set.
                HtmlLink htmlLink = ContentUtils.getLocalPathFromUrl(this,
                        subtitlesUrl, mOfflineModule.getFilePath());
                if (htmlLink != null) {
                    mNativeVideoHolder.setSubtitlesUrl(htmlLink.getLocalPath());
                }
            }
        } else {
            mNativeVideoHolder.loadVideo(videoItem.videoRef);

            String subtitlesUrl = NativeContentUtils.getSubtitlesLink(videoItem.tracks);
            if (!subtitlesUrl.isEmpty()) {
                mNativeVideoHolder.setSubtitlesUrl(subtitlesUrl);
            }
        }

        // An empty video container means the web view is still in the normal container, so it is
        // moved once with wrap-content height.
        if (mVideoWebViewContainer.getChildCount() == 0) {
            mWebViewContainer.removeView(mWebView);
            mVideoWebViewContainer.addView(mWebView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        mWebViewContainer.setVisibility(View.GONE);
        mNativeVideoScrollView.setVisibility(View.VISIBLE);

    }

    /**
     * Broadcasts the chosen speed index on EventBus and closes the picker and its background.
     */
    private void setVideoSpeed(int pos) {
        EventBus.getDefault().post(new VideoSpeedChangedEvent(pos));
        mSelectVideoSpeedView.hide();
        mSpeedBottomSheetBgLayout.setVisibility(View.GONE);
    }

    /**
     * Moves the web view back to full-height layout when needed, hides the video scroll area and
     * releases the player.
     */
    private void unsetNativeVideoMode() {
        if (mWebViewContainer.getChildCount() == 0) {
            mVideoWebViewContainer.removeView(mWebView);
            mWebViewContainer.addView(mWebView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }

        mWebViewContainer.setVisibility(View.VISIBLE);
        mNativeVideoScrollView.setVisibility(View.GONE);

        mNativeVideoHolder.release();
    }

    /**
     * Runs script through loadUrl with a javascript: URL.
     */
    private void loadJavascript(final String javascript) {
        if (mWebView == null) {
            return;
        }
        mWebView.loadUrl(javascript);
    }

    /**
     * Presents offline HTML with a file base URL at external storage, so relative paths in saved
     * pages resolve to local files. Embedded video is played from the offline module folder.
     */
    private void presentContent(final String content) {
        setHeader();
        setLoading(false);
        String justContent = content;
        if (TextUtils.isEmpty(justContent)) {
            return;
        }

        EmbedVideoItem videoItem = NativeContentUtils.getVideoFromHtml(justContent);
        if (videoItem != null && !TextUtils.isEmpty(videoItem.videoRef)) {
            justContent = videoItem.content;
            setNativeVideoMode(videoItem, true);
        } else {
            unsetNativeVideoMode();
        }

        String baseUrl = "file://" + Environment.getExternalStorageDirectory();
        mWebView.clearHistory();
        mWebView.loadDataWithBaseURL(baseUrl, justContent, "text/html", "utf-8", null);

        updateStatusPanel();
    }

    /**
     * Back is possible unless the module is first in whichever list getCurrentPageIndex uses.
     */
    private boolean canNavigateBack() {
        if (mCourseUnitOfflineModules != null
                && mCourseUnitOfflineModules.containsKey(mModuleId)
                && (mCourseModuleMap == null || mOfflineDataOnly)) {
            return new ArrayList<>(mCourseUnitOfflineModules.keySet()).indexOf(mModuleId) > 0;
        } else if (mCourseModuleMap != null
                && mCourseModuleMap.containsKey(mModuleId)) {
            return new ArrayList<>(mCourseModuleMap.keySet()).indexOf(mModuleId) > 0;
        }

        return false;
    }

    /**
     * Forward is possible unless the module is last in the same list.
     */
    private boolean canNavigateForward() {
        if (mCourseUnitOfflineModules != null
                && mCourseUnitOfflineModules.containsKey(mModuleId)
                && (mCourseModuleMap == null || mOfflineDataOnly)) {
            return new ArrayList<>(mCourseUnitOfflineModules.keySet()).indexOf(mModuleId) < mCourseUnitOfflineModules.size() - 1;
        } else if (mCourseModuleMap != null
                && mCourseModuleMap.containsKey(mModuleId)) {
            return new ArrayList<>(mCourseModuleMap.keySet()).indexOf(mModuleId) < mCourseModuleMap.size() - 1;
        }

        return false;
    }

    /**
     * Moves to the previous module in the active list, resets per-module state and reloads with
     * refresh=true, so the early returns in loadData are skipped.
     */
    private void navigateBack() {
        boolean canNavigateBack = canNavigateBack();
        if (!canNavigateBack) {
            return;
        }
        // Cleared so loadData does not reuse the previous module's native data.
        isCurrentModuleNativeContent = false;

        mNativeVideoHolder.release();

        if (mCourseUnitOfflineModules != null
                && mCourseUnitOfflineModules.containsKey(mModuleId)
                && (mCourseModuleMap == null || mOfflineDataOnly)) {
            List<Integer> moduleIds = new ArrayList<>(mCourseUnitOfflineModules.keySet());
            mModuleId = moduleIds.get(moduleIds.indexOf(mModuleId) - 1);
            mModuleType = mCourseUnitOfflineModules.get(mModuleId).getModuleType();
        } else if (mCourseModuleMap != null
                && mCourseModuleMap.containsKey(mModuleId)) {
            List<Integer> moduleIds = new ArrayList<>(mCourseModuleMap.keySet());
            mModuleId = moduleIds.get(moduleIds.indexOf(mModuleId) - 1);
            mModuleType = mCourseModuleMap.get(mModuleId).moduletype;
        }

        mWebClient.setModuleId(mModuleId);
        // Helper data belongs to the old module and would otherwise leak into the next render.
        NativeContentHelper.getInstance().clear();
        loadData(true);
    }

    /**
     * Same as navigateBack, but moves to the next module.
     */
    private void navigateForward() {
        boolean canNavigateForward = canNavigateForward();
        if (!canNavigateForward) {
            return;
        }
        isCurrentModuleNativeContent = false;

        mNativeVideoHolder.release();

        if (mCourseUnitOfflineModules != null
                && mCourseUnitOfflineModules.containsKey(mModuleId)
                && (mCourseModuleMap == null || mOfflineDataOnly)) {
            List<Integer> moduleIds = new ArrayList<>(mCourseUnitOfflineModules.keySet());
            mModuleId = moduleIds.get(moduleIds.indexOf(mModuleId) + 1);
            mModuleType = mCourseUnitOfflineModules.get(mModuleId).getModuleType();
        } else if (mCourseModuleMap != null
                && mCourseModuleMap.containsKey(mModuleId)) {
            List<Integer> moduleIds = new ArrayList<>(mCourseModuleMap.keySet());
            mModuleId = moduleIds.get(moduleIds.indexOf(mModuleId) + 1);
            mModuleType = mCourseModuleMap.get(mModuleId).moduletype;
        }

        mWebClient.setModuleId(mModuleId);
        NativeContentHelper.getInstance().clear();
        loadData(true);
    }

    @Override
    public void setEmptyView(String noDataText) {

    }

    @Override
    public void onPagePrepared() {

    }

    /**
     * Called by the web client when the page enters or leaves presentation mode.
     */
    @Override
    public void onPresentationMode(boolean enabled, Map<String, String> params) {
        switchPresentationMode(enabled);
    }

    @Override
    public void onScreenOrientationChange(CourseContentWebClient.ScreenOrientation orientation, Map<String, String> params) {
        // Applies the orientation the page asked for. Anything other than portrait means
        // landscape.
        setRequestedOrientation(orientation == CourseContentWebClient.ScreenOrientation.portrait
                ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    /**
     * Context string from the page's camera request, sent back with the uploaded entry id and
     * cleared after the upload ends.
     */
    private String mBLTContext;

    /**
     * The page asked to record a video. The optional context is kept for the completion callback,
     * and recording starts through the base class.
     */
    @Override
    public void onCameraButtonPressed(Map<String, String> params) {
        if (params.containsKey("context")) {
            mBLTContext = params.get("context");
        }
        takeNewVideo();
    }

    /**
     * Shared click handler for the footer arrows and the completion control registered in
     * onCreate.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.navigation_backward) {
            navigateBack();
        } else if (v.getId() == R.id.navigation_forward) {
            navigateForward();
        } else if (v.getId() == R.id.mark_completed_container) {
            switchCompletionStatus();
        }
    }

    /**
     * Queues the module for offline download. Only modules in the online list qualify, and
     * unsupported types or modules are skipped.
     */
    @OnClick(R.id.download_status_container)
    protected void onDownloadModuleClick() {
        if (mCourseModuleMap != null
                && mCourseModuleMap.containsKey(mModuleId)) {
            if (!TextUtils.isEmpty(mModuleType)
                    && WebConstants.OfflineMode.Content.UNSUPPORTED_CONTENT_TYPES.contains(mModuleType)) {
                return;
            }

            if (!mOfflineMode.isNotSupportedForDownload(mModuleId)) {
                // A native BLT download is reported to analytics with its content id.
                if (isCurrentModuleNativeContent
                        && NativeContentHelper.getInstance().getContentItem().getType() == NativeContentItem.BLT_TYPE) {
                    AnalyticsManager.BLTDownloaded(this, mCurrentContentId);
                }

                mOfflineMode.add(new OfflineModule.Builder(mCourseId, mSectionId, mModuleId)
                        .withCourseTitle(mCourseName)
                        .withModuleTitle(mCourseModuleMap.get(mModuleId).instancename)
                        .withCourseGroupId(mCourseGroupId)
                        .build());
            }
        }
    }

    /**
     * Hides the footer and toolbar while in presentation mode. Pull-to-refresh is allowed only
     * outside it and while online.
     */
    private void switchPresentationMode(boolean enabled) {
        mIsInPresentationMode = enabled;

        mFooterView.setVisibility(enabled ? View.GONE : View.VISIBLE);
        ViewUtils.hideToolbar(this, enabled);
        mSwipeRefreshLayout.setEnabled(!enabled && Utils.isOnline(this));
    }

    /**
     * Toggles completion locally in both module records, redraws it, and then sends it or queues
     * it. The module is also recorded as changed for the caller.
     */
    private void switchCompletionStatus() {
        CourseModulesDTO module = null;
        OfflineModule offlineModule = null;
        if (mCourseModuleMap != null
                && mCourseModuleMap.containsKey(mModuleId)) {
            module = mCourseModuleMap.get(mModuleId);
        }
        if (mCourseUnitOfflineModules != null
                && mCourseUnitOfflineModules.containsKey(mModuleId)) {
            offlineModule = mCourseUnitOfflineModules.get(mModuleId);
        }
        if (module == null && offlineModule == null) {
            return;
        }

        int completionStatus = module == null ? offlineModule.getCompletionStatus() : module.completionstatus;
        // XOR with 1 flips 0 and 1: 0 becomes 1 and 1 becomes 0.
        completionStatus = completionStatus ^ 1;

        if (module != null) {
            module.completionstatus = completionStatus;
        }
        if (offlineModule != null) {
            offlineModule.setCompletionStatus(completionStatus);
            offlineModule.save();
        }
        // The UI updates before the server replies, so the toggle shows at once.
        updateModuleCompletionState();
        if (Utils.isOnline(this)) {

            final int finalCompletionStatus = completionStatus;
            CampusConfig.getInstance(this)
                    .setCourseModuleCompletionStatus(mCourseId, mModuleId, completionStatus,
                            new ActivityHandledDataRequestCallback<BaseResponse<CourseModuleCompletionStatusDTO>>(this, this) {
                                @Override
                                public void onHandledResult(BaseResponse<CourseModuleCompletionStatusDTO> result) {

                                }

                                // When the request fails, the stored offline copy is set back to
                                // the previous status. The in-memory online entry keeps the new
                                // value.
                                @Override
                                public void onHandledException(Exception e) {
                                    OfflineModule offlineModule = mOfflineMode.getContentController().load(mCourseId, mSectionId, mModuleId);
                                    if (offlineModule != null) {
                                        offlineModule.setCompletionStatus(finalCompletionStatus ^ 1);
                                        offlineModule.save();
                                    }
                                }
                            });
        } else {
            // Offline toggles are saved as a "completion" SyncRequest with the user id for later
            // sending.
            new SyncRequest("completion", mCourseId, mModuleId, CampusConfig.getInstance(this).getUserId(), completionStatus).save();
        }
        // Clears the cached module list for this section, so the caller's next module request
        // fetches the new status.
        addChangedCompletionModule(mModuleId);
        setHeader();
    }

    @Override
    public void onOfflineModeStateChanged(OfflineMode.State newState) {
        updateStatusPanel();
    }

    /**
     * Only events for this course, section and module refresh the status row.
     */
    @Override
    public void onOfflineModuleStateChanged(OfflineModule.State newState, OfflineModule module, @Nullable Exception exception) {
        if (!module.equalsTo(mCourseId, mSectionId, mModuleId)) {
            return;
        }

        updateStatusPanel();
    }

    @Override
    public void onOfflineContentRemoved(int courseId, int unitId) {
        if (mCourseId == courseId && mSectionId == unitId) {
            updateStatusPanel();
        }
    }

    @Override
    public void onGlobalError() {

    }

    /**
     * Window flags for fullscreen playback: hides the status bar and keeps the screen on, then
     * clears both on exit.
     */
    @Override
    public void toggledFullscreen(boolean fullscreen) {
        // Go fullscreen
        if (fullscreen) {
            WindowManager.LayoutParams attrs = getWindow().getAttributes();
            attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            attrs.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
            getWindow().setAttributes(attrs);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
        }
        // Exit fullscreen
        else {
            WindowManager.LayoutParams attrs = getWindow().getAttributes();
            attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
            attrs.flags &= ~WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
            getWindow().setAttributes(attrs);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        }

    }

    /**
     * The spinner is stopped at once. The reload shows its own loading state through setLoading.
     */
    @Override
    public void onRefresh() {
        mSwipeRefreshLayout.setRefreshing(false);

        loadData(true);
    }

    /**
     * Recording being uploaded. Matched by URI against upload events and cleared when the upload
     * ends.
     */
    private MediaFile mUploadMediaFile;

    /**
     * A recorded video is queued for upload through PubnubControllerV2, and a blocking progress
     * popup is shown until onEvent sees it finish.
     */
    @Override
    public void handleResult(int action, MediaFile mediaFile) {
        if (action == REQUEST_RECORD_VIDEO) {
            mediaFile.setTitle("");
            mUploadMediaFile = mediaFile;

            PubnubControllerV2.getInstance(this).addTask(new PubnubTask(mediaFile, new MediaUploadPendingTask(this, mediaFile)));
            showPopupLoadingBar(R.string.course_module_content_uploading_msg, false);
        }
    }

    /**
     * Handles upload events only for the pending recording's URI. On success the page gets the
     * entry id and saved context; on failure a toast is shown.
     */
    public void onEvent(@NonNull final PubnubEventV2 event) {
        if (mUploadMediaFile != null
                && event.mediaFile != null
                && event.mediaFile.getUri().equals(mUploadMediaFile.getUri())) {

            // 5 = upload completed, 6 = upload failed
            if (event.state != 5 && event.state != 6) {
                return;
            }

            boolean isFailed = event.state == 6;

            // The sticky event is removed so a later registration does not replay the finished
            // upload.
            EventBus.getDefault().removeStickyEvent(event);

            // UI work is posted to the main thread.
            runOnUiThread(() -> {
                hideLoadingBar();
                if (!isFailed) {
                    loadJavascript(String.format("javascript:GD.videoRecordingCompleted(\"%1$s\",\"%2$s\");", event.mediaFile.getEntryId(), mBLTContext));
                } else {
                    Toast.makeText(CourseModuleContentActivity.this, R.string.course_module_content_uploading_failed_msg, Toast.LENGTH_SHORT).show();
                }
            });

            mUploadMediaFile = null;
            mBLTContext = null;

        }
    }

    /**
     * A connectivity change can show or hide the completion and download controls.
     */
    @Override
    public void onEvent(@NonNull final ConnectionStateChangeEvent event) {
        checkModuleAvailability();
    }

    /**
     * Adding an id twice cancels it out, so a module toggled back to its first state is not
     * reported.
     */
    private void addChangedCompletionModule(int module) {
        if (mChangedList == null) {
            mChangedList = new ArrayList<>();
        }
        if (!mChangedList.contains(module)) {
            mChangedList.add(module);
        } else {
            // indexOf gives an int index so remove drops by position. remove(module) with an int
            // would also remove by index, but that index would be the module id.
            mChangedList.remove(mChangedList.indexOf(module));
        }

        String params = CampusConfig.getInstance(this).getCacheKeyForCourseModulesRequest(mCourseId, mSectionId);
        CacheHelper.getInstance().clearSync(params);
    }

    /**
     * Returns the changed module ids with RESULT_OK, or RESULT_CANCELED when none changed.
     * super.finish is called directly to skip the finish override.
     */
    public void finishActivity() {
        if (mChangedList != null && mChangedList.size() > 0) {
            Intent intent = new Intent();
            // The cast holds because addChangedCompletionModule creates the list as an ArrayList.
            intent.putIntegerArrayListExtra("key_modules_comletion_changed", (ArrayList<Integer>) mChangedList);
            setResult(RESULT_OK, intent);
        } else {
            setResult(RESULT_CANCELED);
        }
        super.finish();
    }

    /**
     * Dismisses the error dialog, blanks the web view, clears shared native content state and
     * releases the player before teardown.
     */
    @Override
    protected void onDestroy() {
        if (mErrorDialog != null && mErrorDialog.isShowing()) {
            mErrorDialog.dismiss();
        }
        if (mWebView != null) {
            mWebView.loadUrl("about:blank");
        }
        NativeContentHelper.getInstance().clear();
        mNativeVideoHolder.release();
        super.onDestroy();
    }

    /**
     * Registered as "android" in setup. print takes a string from page script and does nothing
     * with it.
     */
    private class JavaScriptInterface {

        @JavascriptInterface
        public void print(String content) {
        }
    }
}

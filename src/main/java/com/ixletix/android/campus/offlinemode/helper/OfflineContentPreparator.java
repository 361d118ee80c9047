/*
 * Builds an offline copy of one course module and hands the filled OfflineModule, or a failure, to
 * the Callback. prepare() checks the ids and the session, then fetches the section's module list
 * and the module's content through CampusConfig. Content with a native BLT id or a segment id is
 * fetched as structured data and finishes without a WebView. Any other content is wrapped into an
 * HTML page, has its kaltura placeholders resolved, and is rendered in an off-screen WebView; the
 * final DOM comes back through a JavaScript bridge named android. Every asynchronous callback
 * checks the shared isPreparing flag and stops once cancel() or a failure has cleared it.
 */
package com.ixletix.android.campus.offlinemode.helper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.android.volley.VolleyError;
import com.ixletix.android.campus.CampusConfig;
import com.ixletix.android.campus.R;
import com.ixletix.android.campus.model.carnegie_hall.network.CarnegieHallSubmissionDTO;
import com.ixletix.android.campus.model.carnegie_hall.network.CarnegieHallWrapperDTO;
import com.ixletix.android.campus.model.native_blt.network.GuidedDiscussionAnswerWrapperDTO;
import com.ixletix.android.campus.model.native_blt.network.GuidedDiscussionDTO;
import com.ixletix.android.campus.model.native_blt.network.GuidedDiscussionWrapperDTO;
import com.ixletix.android.campus.model.native_content.NativeContentDataItem;
import com.ixletix.android.campus.model.native_content.network.NativeContentInputFormWrapperDTO;
import com.ixletix.android.campus.model.offlinemode.OfflineModule;
import com.ixletix.android.campus.network.HandledDataRequestCallback;
import com.ixletix.android.campus.network.dto.BaseResponse;
import com.ixletix.android.campus.network.dto.LoginResponse;
import com.ixletix.android.campus.network.dto.course.CourseContentDTO;
import com.ixletix.android.campus.network.dto.course.CourseModulesDTO;
import com.ixletix.android.campus.network.dto.course.CourseworkDTO;
import com.ixletix.android.campus.offlinemode.exception.EmptyContentException;
import com.ixletix.android.campus.offlinemode.exception.KalturaVideoErrorException;
import com.ixletix.android.campus.model.login.exception.LoginRequiredException;
import com.ixletix.android.campus.offlinemode.exception.RestrictedContentException;
import com.ixletix.android.campus.offlinemode.util.ContentUtils;
import com.ixletix.android.campus.offlinemode.util.FileUtils;
import com.ixletix.android.campus.offlinemode.util.KalturaUtils;
import com.ixletix.android.campus.util.CampusLogger;
import com.ixletix.android.campus.util.DateUtils;
import com.ixletix.android.campus.util.NativeContentUtils;
import com.ixletix.android.campus.util.Utils;
import com.ixletix.android.campus.util.web.CourseContentWebClient;
import com.ixletix.android.campus.util.web.WebContentPreparator;
import com.ixletix.android.campus.util.web.WebContentUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class OfflineContentPreparator {

    /**
     * Keyed by the escaped ajax URL that the page reports, and valued by the response text with
     * its newlines removed. It is concurrent because JavascriptInterface calls arrive on a WebView
     * background thread, not the main thread.
     */
    private Map<String, String> mKalturaS3Map;
    private Context mContext;
    /**
     * mSectionId is used as an index into the coursework response array, not as a lookup key.
     * mBltCardIndex is the cursor of the one-at-a-time input-form loading loop.
     */
    private int mModuleId, mCourseId, mCourseGroupId, mSectionId, mBltCardIndex;
    /**
     * isPreparing is also the cancellation flag. isContentPrepared is set the first time the page
     * reports ready and is never reset in this class, so the print request is issued at most once
     * per instance.
     */
    private boolean isPreparing, isContentPrepared;
    private Callback mCallback;
    /**
     * Holds the page being assembled. Later steps read it repeatedly through build() and edit it
     * in place.
     */
    private WebContentPreparator.Builder mContentBuilder;
    private OfflineModule mOfflineModule;
    /**
     * Maps module id to the module DTO for the selected section. It persists across prepare()
     * calls, so a second run on the same instance skips the coursework request.
     */
    private Map<Integer, CourseModulesDTO> mCourseModuleMap;
    private WebView mWebView;
    private String mCourseTitle;
    /**
     * Created with no Looper argument, so it posts to the thread that built the preparator.
     * finishPreparation and WebView destruction run there.
     */
    private Handler mHandler;

    private OfflineContentPreparator(Context context) {
        mKalturaS3Map = new ConcurrentHashMap<>();
        // Keeps only the application context, so neither the preparator nor its WebView holds on
        // to an Activity.
        mContext = context.getApplicationContext();
        mHandler = new Handler();
    }

    /**
     * Returns false for a null context or for a module or course id of zero or less. It throws
     * IllegalArgumentException when no callback is set and IllegalStateException when there is no
     * session. prepare() catches only the latter and turns it into LoginRequiredException, so the
     * former reaches the caller of prepare().
     */
    private boolean checkParameters() {
        CampusLogger.log(OfflineContentPreparator.class.getName(), "Checking parameters...");
        if (mContext == null) return false;
        if (mModuleId <= 0) return false;
        if (mCourseId <= 0) return false;
        if (mCallback == null) {
            setPreparing(false);
            throw new IllegalArgumentException(mContext.getString(R.string.offline_mode_content_preparator_error_callback_empty));
        }
        if (CampusConfig.getInstance(mContext).getSession() == null) {
            throw new IllegalStateException(mContext.getString(R.string.offline_mode_content_preparator_error_login_empty));
        }
        return true;
    }

    private void prepareModule() {
        CampusLogger.log(OfflineContentPreparator.class.getName(), "Preparing module...");
        if (!isPreparing) return;

        // Every later step fills this module. The file path is derived from the user, module, unit
        // and course ids, so the session user id must be set before it.
        mOfflineModule = new OfflineModule(mCourseId, mSectionId, mModuleId);
        mOfflineModule.setCourseGroupId(mCourseGroupId);
        LoginResponse session = CampusConfig.getInstance(mContext).getSession();
        if (session == null) {
            setPreparing(false);
            reportContentFailed(new IllegalStateException());
            return;
        }
        mOfflineModule.setUserId(session.id);
        mOfflineModule.setFilePath(FileUtils.getRootPath(mContext, mOfflineModule.getUserId(), mOfflineModule.getModuleId(), mOfflineModule.getUnitId(), mOfflineModule.getCourseId()));
    }

    private void reportContentFailed(Exception ex) {
        CampusLogger.log(OfflineContentPreparator.class.getName(), "Preparation failed");
        ex.printStackTrace();
        // After cancel() the callback is null, so failures are logged but not delivered.
        if (mCallback == null) return;
        mCallback.onContentFailed(ex);
    }

    private void reportContentPrepared() {
        CampusLogger.log(OfflineContentPreparator.class.getName(), "Preparation completed");
        if (mCallback == null) return;
        mCallback.onContentPrepared(mOfflineModule);
    }

    /**
     * Start module content loading using Campus API
     */
    private void loadModuleContent() {
        CampusLogger.log(OfflineContentPreparator.class.getName(), "Loading module content...");
        // The module list supplies the module type that the content request needs. When the list
        // is absent, loadCourseModules fetches it and calls back into this method, so a first
        // prepare() passes through here twice.
        if (mCourseModuleMap == null) {
            loadCourseModules();
            return;
        }

        if (!isPreparing) return;

        // The module id must be among the configured section's modules, or there is no module type
        // to request.
        if (!mCourseModuleMap.containsKey(mModuleId)) {
            setPreparing(false);
            reportContentFailed(new IllegalStateException(mContext.getString(R.string.offline_mode_content_preparator_error_module_list_empty)));
            return;
        }

        CampusConfig.getInstance(mContext)
                .getCourseContent(mModuleId, mCourseModuleMap.get(mModuleId).moduletype, new HandledDataRequestCallback<BaseResponse<CourseContentDTO>>() {
                    @Override
                    public void onSuccess(BaseResponse<CourseContentDTO> result) {
                        if (!isPreparing) return;

                        handleModuleContent(result);
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The base handler runs before the flag check, so it runs even after
                        // cancellation.
                        super.onErrorResponse(error);

                        if (!isPreparing) return;
                        setPreparing(false);
                        reportContentFailed(error);
                    }
                });
    }

    private void loadCourseModules() {
        CampusLogger.log(OfflineContentPreparator.class.getName(), "Loading course modules...");
        if (!isPreparing) return;
        CampusConfig.getInstance(mContext)
                .getCourseworkRequest(mCourseId, new HandledDataRequestCallback<BaseResponse<CourseworkDTO>>() {

                    @Override
                    public void onSuccess(BaseResponse<CourseworkDTO> result) {
                        if (!isPreparing) return;

                        // The course title reaches the module only on this path, that is, when the
                        // module list is fetched.
                        mOfflineModule.setCourseTitle(mCourseTitle);

                        mCourseModuleMap = new LinkedHashMap<>();
                        // For example, mSectionId 2 with a three-element body reads body[2]. With
                        // only two elements it fails with the module-list-empty error.
                        if (result.body.length <= mSectionId || result.body[mSectionId].modules == null || result.body[mSectionId].modules.length == 0) {
                            setPreparing(false);
                            reportContentFailed(new IllegalStateException(mContext.getString(R.string.offline_mode_content_preparator_error_module_list_empty)));
                            return;
                        }
                        // LinkedHashMap keeps the server's module order. If a moduleid is
                        // duplicated, the later DTO wins.
                        for (CourseModulesDTO dto : result.body[mSectionId].modules) {
                            mCourseModuleMap.put(dto.moduleid, dto);
                        }
                        // Re-entering finds the map set and goes on to the content request.
                        loadModuleContent();
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        super.onErrorResponse(error);

                        if (!isPreparing) return;
                        setPreparing(false);
                        reportContentFailed(error);
                    }
                });
    }

    /**
     * Handle content of module and decide, what should we do next
     *
     * @param result content DTO
     */
    private void handleModuleContent(@Nullable BaseResponse<CourseContentDTO> result) {
        CampusLogger.log(OfflineContentPreparator.class.getName(), "Handling module content...");
        if (result == null || result.body == null || result.body.length == 0) {
            reportContentFailed(new IllegalStateException(mContext.getString(R.string.offline_mode_content_preparator_error_result_empty)));
            setPreparing(false);
            return;
        }

        // Only the first content entry is used.
        CourseContentDTO mCourseContent = result.body[0];

        mContentBuilder = new WebContentPreparator.Builder()
                .withContent("<!DOCTYPE html><html><head><meta name=\"viewport\" content=\"target-densitydpi=device-dpi, width=device-width, maximum-scale=3, user-scalable=1\"/><link rel=\"stylesheet\" href=\"https://static.campus.example/flipbook/flipbook.css\" ><style>.mejs-overlay-loading{display: none;}</style></head><body>");

        // Completion state, title and type come from the module-list entry, whichever branch
        // follows.
        mOfflineModule.setCompletionStatus(mCourseModuleMap.get(mModuleId).completionstatus);
        mOfflineModule.setCompletionAuto(mCourseModuleMap.get(mModuleId).completionAuto);
        mOfflineModule.setModuleTitle(mCourseModuleMap.get(mModuleId).instancename);
        mOfflineModule.setModuleType(mCourseModuleMap.get(mModuleId).moduletype);

        // The restricted and empty checks run before id detection, so neither structured branch
        // starts for unavailable or empty content.
        if (!mCourseContent.isAvailable()) {
            reportContentFailed(new RestrictedContentException(mContext.getString(R.string.offline_mode_content_preparator_error_restricted_content)));
            setPreparing(false);
            return;
        }

        if (TextUtils.isEmpty(mCourseContent.content) && TextUtils.isEmpty(mCourseContent.intro)) {
            reportContentFailed(new EmptyContentException(mContext.getString(R.string.offline_mode_content_preparator_error_empty_content)));
            setPreparing(false);
            return;
        }

        String bltId = NativeContentUtils.getNativeBltId(mCourseContent.content);

        // The BLT id is tested before the segment id, so content carrying both takes the BLT path.
        if (!bltId.isEmpty()) {
            loadNativeBltData(bltId);
            return;
        }

        String segmentId = NativeContentUtils.getSegmentId(mCourseContent.content);

        if (!segmentId.isEmpty()) {
            loadCarnegieHallContent(segmentId);
            return;
        }

        // The kaltura subtype goes through applyKalturaWrapper alone. Other content gets the intro
        // first, then a script defining backButtonPressedFromAndroid, then the body.
        if (mCourseContent.assertModuleSubType("kaltura")) {
            mContentBuilder.applyKalturaWrapper(mCourseContent.content);
        } else {
            if (!TextUtils.isEmpty(mCourseContent.intro))
                mContentBuilder.appendHtml(mCourseContent.intro);
            mContentBuilder.applyScript("<script language=\"javascript\">function backButtonPressedFromAndroid(){var event = $.Event( \"touchstart\", { pageX:200, pageY:200 } );$(\"div.controls .back button\").trigger(event); $(\"div.socraticbar .back button\").click();}</script>");
            mContentBuilder.appendHtml(mCourseContent.content);
        }

        // Checked on the fully wrapped page, not on the raw content.
        if (ContentUtils.hasUnsupportedContent(mContentBuilder.build())) {
            reportContentFailed(new UnsupportedContentException());
            setPreparing(false);
            return;
        }
        // Cleared so responses captured in an earlier run on this instance do not carry over into
        // this page.
        mKalturaS3Map.clear();
        String content = mContentBuilder.build();
        if (content.contains("kalturas3://") || content.contains("videoRef:")) {
            int pos = content.indexOf("kalturas3://");
            if(pos == -1) {
                pos = content.indexOf("videoRef:");
            }
            int pos1 = content.substring(0,pos).lastIndexOf("<script>");
            mContentBuilder.insert(" <script>var kalturas3Json = 0; $(document).ajaxComplete(function( event, xhr, settings ) { kalturas3Json = xhr.responseText; console.log(kalturas3Json); javascript:android.onGetKalturaS3(escape(settings.url), kalturas3Json); });</script> ", pos1);
        }

        // Both branches end in presentContent; buildKalturaContent first rewrites the
        // placeholders.
        if (KalturaUtils.hasKalturaContent(mContentBuilder.build())) {
            buildKalturaContent();
        } else {
            presentContent();
        }
    }

    /*
    * Load Carnegie Hall content by segment id
    * */
    private void loadCarnegieHallContent(String segmentId) {
        CampusConfig.getInstance(mContext)
                .getCarnegieHall(segmentId, mModuleId, new HandledDataRequestCallback<CarnegieHallWrapperDTO>() {
                    @Override
                    public void onSuccess(CarnegieHallWrapperDTO result) {
                        if (!isPreparing) return;
                        // Errors on the segment request are reported as restricted content, not as
                        // the network error.
                        prepareCarnegieHallContent(segmentId, result);
                    }

                    @Override
                    public void onErrorResponse(VolleyError e) {
                        e.printStackTrace();
                        reportContentFailed(new RestrictedContentException(mContext.getString(R.string.offline_mode_content_preparator_error_restricted_content)));
                        setPreparing(false);
                    }
                });
    }

    @SuppressLint("UseSparseArrays")
    private void prepareCarnegieHallContent(String segmentUuid, CarnegieHallWrapperDTO wrapper) {
        try {
            Collections.sort(wrapper.segment.elements);
            mOfflineModule.setCarnegieHallContent(mContext, wrapper.segment.id, segmentUuid, wrapper.segment.elements);
            HashMap<Integer, CarnegieHallSubmissionDTO> submissions = new HashMap<>();

            // Keeps the newest submission per elementId; on equal timestamps the first one seen
            // stays. Example: element 7 with submissions at times 100 and 250 keeps the one at
            // 250.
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

            List<NativeContentDataItem> dataItemList = mOfflineModule.getNativeContentDataItems();
            List<CarnegieHallSubmissionDTO> submissionList = new ArrayList<>();
            // The result follows data-item order with exactly one entry per item. Items without a
            // submission get a blank DTO carrying only the elementId.
            for (NativeContentDataItem dataItem : dataItemList) {
                CarnegieHallSubmissionDTO temp = submissions.get(dataItem.getDataId());
                if (temp == null) {
                    temp = new CarnegieHallSubmissionDTO();
                    temp.elementId = dataItem.getDataId();
                }
                submissionList.add(temp);
            }
            mOfflineModule.setCarnegieHallSubmissions(submissionList);

            // Structured content skips the WebView and reports right away.
            buildNativeContent();
        } catch (Exception e) {
            e.printStackTrace();
            reportContentFailed(new RestrictedContentException(mContext.getString(R.string.offline_mode_content_preparator_error_restricted_content)));
            setPreparing(false);
        }
    }

    /**
     * Load Native BLT content by id
     *
     * @param bltId - BLT id
     */
    private void loadNativeBltData(String bltId) {
        // The discussion cards are required, so a failure here aborts as restricted content. The
        // answers fetched next are optional.
        CampusConfig.getInstance(mContext)
                .getGuidedDiscussion(bltId, new HandledDataRequestCallback<GuidedDiscussionWrapperDTO>() {
                    @Override
                    public void onSuccess(GuidedDiscussionWrapperDTO result) {
                        if (!isPreparing) return;
                        loadNativeBltAnswers(bltId, result);
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        error.printStackTrace();
                        reportContentFailed(new RestrictedContentException(mContext.getString(R.string.offline_mode_content_preparator_error_restricted_content)));
                        setPreparing(false);
                    }
                });
    }

    private void loadNativeBltAnswers(final String bltId, final GuidedDiscussionWrapperDTO data) {
        CampusConfig.getInstance(mContext)
                .getAnswersForGuidedDiscussion(bltId, mCourseId, mCourseGroupId, mModuleId, new HandledDataRequestCallback<GuidedDiscussionAnswerWrapperDTO>() {
                    @Override
                    public void onSuccess(GuidedDiscussionAnswerWrapperDTO result) {
                        if (!isPreparing) return;
                        prepareBltContent(bltId, data.cards, result);
                    }

                    // A failed answer request still continues, with null answers.
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        error.printStackTrace();
                        if (!isPreparing) return;
                        prepareBltContent(bltId, data.cards, null);
                    }
                });
    }

    private void prepareBltContent(String bltId, List<GuidedDiscussionDTO> cards, GuidedDiscussionAnswerWrapperDTO answerWrapper) {
        // hasUnsupportedCards is given the answer wrapper, which may be null after an answer
        // failure.
        if (NativeContentUtils.hasUnsupportedCards(cards, answerWrapper)) {
            setPreparing(false);
            reportContentFailed(new UnsupportedContentException());
            return;
        }

        if (!isPreparing) return;

        mOfflineModule.setNativeBltContent(bltId, cards);
        mOfflineModule.setNativeBltAnswerWrapper(answerWrapper);

        boolean isHaveInputForm = false;
        // Any card of type "inputform" starts the input-form pass from the first data item.
        for (GuidedDiscussionDTO dto : cards) {
            if (dto.cardType.equals("inputform")) {
                isHaveInputForm = true;
                break;
            }
        }

        if (isHaveInputForm) {
            // inputForm situation
            mBltCardIndex = 0;
            loadInputForm();
        } else {
            buildNativeContent();
        }
    }

    /**
     * Walks the module's native data items one at a time. Each request's callback re-enters this
     * method, so at most one input-form request is in flight. Items of card type 10 are fetched;
     * other items and failed fetches are skipped. Forms are appended in item order. Example: items
     * [text, form, form] skip index 0, fetch 1, fetch 2, then finish at index 3.
     */
    private void loadInputForm() {
        if (mBltCardIndex < mOfflineModule.getNativeContentDataItems().size()) {
            NativeContentDataItem item = mOfflineModule.getNativeContentDataItems().get(mBltCardIndex);
            // Advanced before the request so the callback resumes at the next item.
            mBltCardIndex++;
            if (item != null && item.getCardType() == 10) {
                CampusConfig.getInstance(mContext)
                        .getInputFormData(item.getInputFormId(), mCourseId, new HandledDataRequestCallback<NativeContentInputFormWrapperDTO>() {
                            @Override
                            public void onSuccess(NativeContentInputFormWrapperDTO result) {
                                if (!isPreparing) return;
                                if (mOfflineModule.getInputFormList() == null) {
                                    mOfflineModule.setInputFormList(new ArrayList<>());
                                }
                                mOfflineModule.getInputFormList().add(result);
                                loadInputForm();
                            }

                            @Override
                            public void onErrorResponse(VolleyError error) {
                                if (!isPreparing) return;
                                loadInputForm();
                            }
                        });
            } else {
                loadInputForm();
            }
        } else {
            buildNativeContent();
        }
    }

    private void buildNativeContent() {
        // The flag is cleared before reporting, so the callback already sees isPreparing() as
        // false.
        setPreparing(false);

        reportContentPrepared();
    }

    private void buildKalturaContent() {
        // Each entry id found in the page gets its own flavor obtainer. presentContent is passed
        // to the composite as its completion action.
        Set<String> entryIds = KalturaUtils.extractKalturaIds(mContentBuilder.build());

        KalturaFlavorCompositeObtainer compositeObtainer = new KalturaFlavorCompositeObtainer();
        // With no ids found, every placeholder shaped like {kaltura:'x', width:'640',
        // height:'360'} is stripped; the dots in the pattern match the quote characters.
        if (entryIds == null || entryIds.isEmpty()) {
            //no kaltura videos in content
            mContentBuilder.replaceAll(Pattern.compile("\\{kaltura:.(.*?)., width:.(.*?)., height:.(.*?).\\}"), "");
            presentContent();
            return;
        }
        for (final String entryId :
                entryIds) {
            KalturaFlavorObtainer obtainer = new KalturaFlavorObtainer(entryId, mContext);
            compositeObtainer.addObtainer(obtainer, (flavorId, e) -> {
                CampusLogger.log(OfflineContentPreparator.class.getName(), "obtained flavor id: " + flavorId);
                // A non-empty flavor id replaces only this entry's placeholder with a watch link
                // built from the flavor and entry ids. An empty one removes the placeholder. The
                // entry id is inserted into the pattern without quoting.
                if (!TextUtils.isEmpty(flavorId)) {
                    String videoDetailsUrl = new KalturaUtils.URLBuilder(mContext).withFlavor(flavorId).withEntry(entryId).toWatchVideoLink();
                    mContentBuilder.replaceAll(Pattern.compile(String.format("\\{kaltura:.%s., width:.(.*?)., height:.(.*?).\\}", entryId)),videoDetailsUrl);
                } else {
                    mContentBuilder.replaceAll(Pattern.compile(String.format("\\{kaltura:.%s., width:.(.*?)., height:.(.*?).\\}", entryId)),"");
                }
            });
        }
        compositeObtainer.obtainComposite(this::presentContent);
    }

    /**
     * Load all content to WebView
     */
    private void presentContent() {
        // Saves the pre-render page as the initial HTML, then loads it with the LMS base URL so
        // relative links resolve against it. Rendering finishes asynchronously, through
        // WebClientCallback.onPagePrepared.
        CampusLogger.log(OfflineContentPreparator.class.getName(), "Presenting module content...");

        initWebUtils();

        // apply prepared html
        mOfflineModule.setInitialHtml(mContentBuilder.build());
        mWebView.loadDataWithBaseURL(Utils.getLmsBaseUrl(mContext),
                mContentBuilder.build(), "text/html", "utf-8",
                "http://www.google.com");
    }

    @SuppressLint({"AddJavascriptInterface", "SetJavaScriptEnabled"})
    private void initWebUtils() {
        // A new WebView is made on each call. JavaScript must be on, because the injected scripts
        // and the print call both use the bridge registered as "android".
        mWebView = new WebView(mContext);
        final WebSettings webSettings = mWebView.getSettings();
        webSettings.setBuiltInZoomControls(false);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true);
        // Pages loaded from file URLs may not reach other files or origins on API 16 and up.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            webSettings.setAllowFileAccessFromFileURLs(false);
            webSettings.setAllowUniversalAccessFromFileURLs(false);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // The true flag is the constructor's shouldDelayPageDisplay argument.
        CourseContentWebClient mWebClient = new ExtendedCourseContentWebClient(new WebClientCallback(), true);

        mWebView.setWebViewClient(mWebClient);

        mWebView.addJavascriptInterface(new JavaScriptInterface(), "android");
    }


    /**
     * All content loaded to WebView. Now we need to prepare it correctly
     */
    private void finishPreparation(@NonNull String html) {
        CampusLogger.log(OfflineContentPreparator.class.getName(), "Finishing preparation...");
        // Runs on mHandler's thread with the rendered DOM wrapped in html tags. The WebView is
        // released first, so every exit path frees it.
        releaseWebView();
        if (TextUtils.isEmpty(html)) {
            setPreparing(false);
            String errorMessage = mContext.getString(R.string.offline_mode_content_preparator_error_resulted_content_empty);
            reportContentFailed(new IllegalStateException(errorMessage));
            return;
        }

        // Pages whose content type is oyster must reference at least one of these media markers,
        // or they are treated as a video error.
        if (WebContentUtils.getContentTypeFrom(html).equalsIgnoreCase("oyster")) {
            if (!html.contains(".webm") && !html.contains(".mp4") && !html.contains(".json") && !html.contains("files-api/files")) {
                setPreparing(false);
                reportContentFailed(new KalturaVideoErrorException());
                return;
            }
        }

        // For each captured response, picks the source with the smallest size_bytes and points
        // every files-api video and poster URL for that uuid, on two hosts, at that label. Both
        // the rendered html and the builder are changed. Example: sources 720 at 5000000 bytes and
        // 360 at 1200000 bytes give label 360, so ?label=720 becomes ?label=360. Responses that
        // fail to parse are skipped.
        if (!mKalturaS3Map.isEmpty()) {
            for (String data : mKalturaS3Map.values()) {
                try {
                    JSONObject jo = new JSONObject(data);
                    JSONArray ja = jo.getJSONArray("sources");
                    // Starting at Long.MAX_VALUE means the first source is always taken; on a tie
                    // the earlier source stays. With no sources the label stays empty and nothing
                    // is rewritten.
                    long lowSize = Long.MAX_VALUE;
                    String label = "";
                    String uuid = jo.getString("uuid");
                    for (int i = 0; i < ja.length(); i++) {
                        JSONObject videoObject = ja.getJSONObject(i);
                        long size = videoObject.getLong("size_bytes");
                        if (size < lowSize) {
                            lowSize = size;
                            label = videoObject.getString("label");
                        }

                    }
                    if (!TextUtils.isEmpty(label)) {
                        String host = "content.campus.example";
                        String testHost = "content.test.campus.example";

                        String videoUrl = String.format("https://%s/files-api/files/%s?label=%s", host, uuid, label);
                        String videoRegex = String.format("https:\\/\\/%s\\/files-api\\/files\\/%s\\?label=[a-zA-Z0-9]{1,}", host, uuid);

                        // The pattern accepts any alphanumeric label, so a URL that already uses
                        // the chosen label is replaced with itself.
                        html = html.replaceAll(videoRegex, videoUrl);
                        mContentBuilder.replaceAll(Pattern.compile(videoRegex), videoUrl);

                        String posterUrl = String.format("https://%s/files-api/files/%s/poster?label=%s", host, uuid, label);
                        String posterRegex = String.format("https:\\/\\/%s\\/files-api\\/files\\/%s\\/poster\\?label=[a-zA-Z0-9]{1,}", host, uuid);

                        html = html.replaceAll(posterRegex, posterUrl);
                        mContentBuilder.replaceAll(Pattern.compile(posterRegex), posterUrl);

                        String videoTestUrl = String.format("https://%s/files-api/files/%s?label=%s", testHost, uuid, label);
                        String videoTestRegex = String.format("https:\\/\\/%s\\/files-api\\/files\\/%s\\?label=[a-zA-Z0-9]{1,}", testHost, uuid);

                        html = html.replaceAll(videoTestRegex, videoTestUrl);
                        mContentBuilder.replaceAll(Pattern.compile(videoTestRegex), videoTestUrl);

                        String posterTestUrl = String.format("https://%s/files-api/files/%s/poster?label=%s", testHost, uuid, label);
                        String posterTestRegex = String.format("https:\\/\\/%s\\/files-api\\/files\\/%s\\/poster\\?label=[a-zA-Z0-9]{1,}", testHost, uuid);

                        html = html.replaceAll(posterTestRegex, posterTestUrl);
                        mContentBuilder.replaceAll(Pattern.compile(posterTestRegex), posterTestUrl);

                        mOfflineModule.setInitialHtml(mContentBuilder.build());
                    }

                } catch (Exception e) {

                }

            }
            // Builds a script that serves stored responses from kalturaResponse. Its keys are the
            // same escaped URLs recorded by onGetKalturaS3, which is why the lookup uses
            // escape(settings.url). Backslashes are escaped before quotes so the quote escapes are
            // not doubled: {"a":"b\c"} becomes {\"a\":\"b\\c\"}.
            StringBuilder sb = new StringBuilder();
            sb.append("<script> var kalturaResponse = {}; ");
            for (Map.Entry<String, String> entry:mKalturaS3Map.entrySet()) {
                sb.append("kalturaResponse[\"")
                        .append(entry.getKey())
                        .append("\"] = \"")
                        .append(entry.getValue().replace("\\", "\\\\").replace("\"", "\\\""))
                        .append("\"; ");
            }
            sb.append("$(document).ajaxComplete(function(event, xhr, settings) { var response = kalturaResponse[escape(settings.url)]; if (response != undefined) { try { var json = JSON.parse(response); settings.success(json); } catch(e) { settings.success(response); }} else { settings.success(\"\"); } }); </script>");
            String newScript = sb.toString();
            // The script is replaced by exact text match, so this string must stay identical to
            // the one inserted in handleModuleContent.
            html = html.replace(" <script>var kalturas3Json = 0; $(document).ajaxComplete(function( event, xhr, settings ) { kalturas3Json = xhr.responseText; console.log(kalturas3Json); javascript:android.onGetKalturaS3(escape(settings.url), kalturas3Json); });</script> ", newScript);
            mContentBuilder.replace(" <script>var kalturas3Json = 0; $(document).ajaxComplete(function( event, xhr, settings ) { kalturas3Json = xhr.responseText; console.log(kalturas3Json); javascript:android.onGetKalturaS3(escape(settings.url), kalturas3Json); });</script> ", newScript);
            mOfflineModule.setInitialHtml(mContentBuilder.build());
        }

        setPreparing(false);

        // save prepared HTML in module
        mOfflineModule.setHtml(html);

        reportContentPrepared();
    }

    /**
     * Start content loading. mCallback will return loaded module with html as results
     */
    public void prepare() {
        // A call made while a run is in progress is ignored. Only an IllegalStateException thrown
        // synchronously by the checks or the module setup becomes LoginRequiredException; later
        // failures arrive through the callback.
        synchronized (this) {
            if (isPreparing) return;
        }
        setPreparing(true);
        CampusLogger.log(OfflineContentPreparator.class.getName(), "Starting preparation...");
        try {
            if (!checkParameters()) {
                setPreparing(false);
                mCallback.onContentFailed(new IllegalArgumentException());
                return;
            }
            prepareModule();

            loadModuleContent();
        } catch (IllegalStateException ex) {
            setPreparing(false);
            mCallback.onContentFailed(new LoginRequiredException());
        }
    }

    /**
     * Case is clear, just cancel all things we have already start
     */
    public void cancel() {
        CampusLogger.log(OfflineContentPreparator.class.getName(), "Preparation canceled...");
        // Clearing the flag makes pending network callbacks return early. Nulling the callback
        // drops any report that is already on its way.
        setPreparing(false);
        releaseWebView();
        // now you are useless and can be destroyed
        mCallback = null;
    }

    private void releaseWebView() {
        // The field is copied to a local so the posted destroy targets this WebView even if
        // mWebView is later replaced.
        final WebView webView = mWebView;
        if (webView == null) return;
        mHandler.post(webView::destroy);
    }

    /**
     * Synchronized together with isPreparing(), so callbacks on other threads read a consistent
     * flag.
     */
    private synchronized void setPreparing(boolean isPreparing) {
        this.isPreparing = isPreparing;
    }

    public synchronized boolean isPreparing() {
        return isPreparing;
    }

    /**
     * Receives either the filled module or the failure. Neither method is called after cancel().
     */
    public interface Callback {
        void onContentPrepared(OfflineModule module);
        void onContentFailed(Exception ex);
    }

    private class WebClientCallback implements CourseContentWebClient.CourseContentWebClientCallback {

        @Override
        public void onPagePrepared() {
            // Asks the page to pass its root element's innerHTML to window.android.print, sending
            // the root URL as Referer. The other callbacks do nothing here.
            CampusLogger.log(OfflineContentPreparator.class.getName(), "onPagePrepared");
            synchronized (this) {
                if (isContentPrepared) return;
                isContentPrepared = true;
            }
            CampusLogger.log(OfflineContentPreparator.class.getName(), "Calling js print function...");

            Map<String, String> extraHeaders = new HashMap<>();
            extraHeaders.put("Referer", CampusConfig.getInstance(mContext).getRootURL());
            mWebView.loadUrl("javascript:window.android.print(document.getElementsByTagName('html')[0].innerHTML);", extraHeaders);
        }

        @Override
        public void onPresentationMode(boolean isPresentation, Map<String, String> extraHeaders) {

        }

        @Override
        public void onScreenOrientationChange(CourseContentWebClient.ScreenOrientation orientation, Map<String, String> extraHeaders) {

        }

        @Override
        public void onCameraButtonPressed(Map<String, String> extraHeaders) {

        }
    }

    /**
     * Exposed to page scripts as "android". Its methods run on a WebView background thread, so
     * print posts its work to mHandler.
     */
    private class JavaScriptInterface {

        @JavascriptInterface
        public void print(final String content) {
            mHandler.post(() -> {
                finishPreparation("<html>" + content + "</html>");
            });
        }

        @JavascriptInterface
        public void onGetKalturaS3(String url, String data) {
            // Newlines are stripped so the value can later sit inside a one-line, double-quoted JS
            // string. A second response for the same URL overwrites the first.
            data = data.replace("\n","");
            mKalturaS3Map.put(url,data);
        }

    }

    /**
     * Writes fields directly on the one preparator made in the constructor, and build() returns
     * that same instance every time. withModule is the only way to set the course title and group
     * id, and it overrides earlier id setters.
     */
    public static final class Builder {
        private OfflineContentPreparator mPreparator;

        public Builder(Context context) {
            mPreparator = new OfflineContentPreparator(context);
        }

        public Builder withCallback(Callback callback) {
            mPreparator.mCallback = callback;
            return this;
        }
        public Builder withModuleId(int moduleId) {
            mPreparator.mModuleId = moduleId;
            return this;
        }
        public Builder withCourseId(int courseId) {
            mPreparator.mCourseId = courseId;
            return this;
        }
        public Builder withSectionId(int sectionId) {
            mPreparator.mSectionId = sectionId;
            return this;
        }

        public Builder withModule(OfflineModule module) {
            mPreparator.mCourseId = module.getCourseId();
            mPreparator.mSectionId = module.getUnitId();
            mPreparator.mModuleId = module.getModuleId();
            mPreparator.mCourseTitle = module.getCourseTitle();
            mPreparator.mCourseGroupId = module.getCourseGroupId();
            return this;
        }

        public OfflineContentPreparator build() {
            return mPreparator;
        }
    }

    /**
     * Extends IllegalStateException, but this class only passes it to the callback and never
     * throws it.
     */
    public static final class UnsupportedContentException extends IllegalStateException {}

    private class ExtendedCourseContentWebClient extends CourseContentWebClient {

        public ExtendedCourseContentWebClient(CourseContentWebClientCallback mCallback, boolean shouldDelayPageDisplay) {
            super(mCallback, shouldDelayPageDisplay);
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
            // Every resource the render loads is recorded on the module, except URLs containing
            // files-api/files.
            if (!url.contains("files-api/files")) {
                mOfflineModule.addResource(url);
            }
        }
    }
}

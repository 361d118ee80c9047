/*
 * Shows a course's syllabus as HTML in a WebView that supports pull-to-refresh. loadData requests
 * the syllabus from CampusConfig, and the cached or network result goes to setContent. setContent
 * wraps the first syllabus entry in an HTML page kept in mContentBuilder. If that page contains
 * Kaltura placeholders, buildKalturaContent resolves each entry to a watch link before
 * presentContent loads the page. The WebViewClient installed in setup stops the loading state when
 * the page finishes, and it clears back history after each new page.
 */
package com.ixletix.android.campus.navigation.fragment.course;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixletix.android.campus.CampusConfig;
import com.ixletix.android.campus.R;
import com.ixletix.android.campus.network.FragmentHandledDataRequestCallback;
import com.ixletix.android.campus.network.dto.BaseResponse;
import com.ixletix.android.campus.network.dto.course.CourseSyllabusDTO;
import com.ixletix.android.campus.network.dto.course.SyllabusDTO;
import com.ixletix.android.campus.offlinemode.helper.KalturaFlavorCompositeObtainer;
import com.ixletix.android.campus.offlinemode.helper.KalturaFlavorObtainer;
import com.ixletix.android.campus.offlinemode.util.KalturaUtils;
import com.ixletix.android.campus.ui.base.fragment.BaseFragment;
import com.ixletix.android.campus.util.CampusLogger;
import com.ixletix.android.campus.util.FileDownloadHandler;
import com.ixletix.android.campus.util.web.WebContentPreparator;
import com.ixletix.android.campus.view.web.NestedScrollWebView;

import java.util.Set;
import java.util.regex.Pattern;

public class CourseSyllabusFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,
    DownloadListener {
  public static final String TAG = CourseSyllabusFragment.class.getSimpleName();
  @BindView(R.id.module_description)
  protected NestedScrollWebView mWebView;
  @BindView(R.id.swipe_refresh_layout)
  protected SwipeRefreshLayout mSwipeRefreshLayout;
  /**
   * Holds the page currently being built. The Kaltura callbacks edit it after setContent returns,
   * so a new setContent call replaces the builder they still refer to.
   */
  private WebContentPreparator.Builder mContentBuilder;
  private SyllabusDTO mContent;
  private int mCourseId;
  /**
   * Set just before each load by presentContent and reset by onPageFinished, so history is cleared
   * once for each new page.
   */
  private boolean mClearHistoryOnLoad;

  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_web_view, container, false);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (getArguments() != null) {
      // If the "course_id" argument is missing, the id falls back to 9. If there are no arguments
      // at all, mCourseId stays 0.
      mCourseId = getArguments().getInt("course_id", 9);
    }
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    ButterKnife.bind(this, view);

    setup();

    mSwipeRefreshLayout.setOnRefreshListener(this);
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // This runs after onViewCreated, so mWebView and the refresh layout are bound and set up
    // before any result can reach them.
    loadData(savedInstanceState);
  }

  @Override
  protected String getTitle() {
    return getString(R.string.menu_courses);
  }

  @Override
  public void loadData(Bundle savedInstanceState) {
    setLoading(true);
    // Copies the id at request time, so the request uses the course this fragment was created for.
    final int courseId = mCourseId;
    CampusConfig.getInstance(getActivity())
        .getCourseSyllabus(courseId,
            new FragmentHandledDataRequestCallback<BaseResponse<CourseSyllabusDTO>>(this, this) {
              @Override
              public void onHandledResult(BaseResponse<CourseSyllabusDTO> result) {
                setContent(result);
              }

              @Override
              public void onCacheResponse(@NonNull BaseResponse<CourseSyllabusDTO> response) {
                // A cached response with a null body is passed to the base class only, which keeps
                // setContent from reading body[0] of a missing array.
                super.onCacheResponse(response);
                if (response.body != null){
                  onHandledResult(response);
                }
              }

              @Override
              public void onHandledException(Exception e) {
              }
            });
  }

  @Override
  public String getEmptyResultText() {
    // getString needs an attached fragment, so null is returned while detached.
    return isAdded() ? getString(R.string.error_empty_course_files) : null;
  }

  @Override
  public void onRefresh() {
    loadData(null);
  }

  @Override
  public void setLoading(boolean isLoading) {
    // Always stops the swipe spinner, because the base loading state is used as the only progress
    // indicator, even when a load was started by pulling.
    mSwipeRefreshLayout.setRefreshing(false);

    super.setLoading(isLoading);
  }

  @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"}) private void setup() {
    mWebView.setDownloadListener(this);

    WebSettings webSettings = mWebView.getSettings();
    webSettings.setBuiltInZoomControls(false);
    webSettings.setLoadWithOverviewMode(true);
    webSettings.setJavaScriptEnabled(true);

    webSettings.setAllowFileAccess(true);
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
      webSettings.setAllowFileAccessFromFileURLs(false);
      webSettings.setAllowUniversalAccessFromFileURLs(false);
    }

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      // From Lollipop on, WebView blocks http resources in https pages by default. This lets http
      // images and media load, while http scripts stay blocked.
      webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
    }

    mWebView.setWebViewClient(new WebViewClient() {
      // Runs for each finished page, including pages the user opens from links. The history flag
      // is consumed only on the first finish after presentContent.
      @Override public void onPageFinished(WebView view, String url) {
        if (mClearHistoryOnLoad) {
          mClearHistoryOnLoad = false;
          view.clearHistory();
        }
        setLoading(false);
      }
    });
    mWebView.setVerticalScrollBarEnabled(true);
  }

  /**
   * Expects result.body to hold at least one element. Only body[0] and its first syllabus entry
   * are shown.
   */
  private void setContent(BaseResponse<CourseSyllabusDTO> result) {
    mContentBuilder = new WebContentPreparator.Builder().withContent(
        "<!DOCTYPE html><html><head>" + "<meta name=\"viewport\" "
            + "content=\"target-densitydpi=device-dpi, "
            + "width=device-width, maximum-scale=3, user-scalable=1\"/>" + "<link rel=\"stylesheet\" "
            + "href=\"https://static-assets.example/flipbook/flipbook.css\" >"
            + "<style>.mejs-overlay-loading{display: none;}</style>"
            + "</head><body>");
    // With no syllabus array, a placeholder page is shown and the Kaltura step is skipped.
    if (result.body[0].syllabus == null) {
      mContentBuilder.appendHtml("This page is empty.");
      mContentBuilder.appendBodyEnd();
      presentContent(mContentBuilder);
      return;
    }
    mContent = result.body[0].syllabus[0];

    // checkContent has already presented the placeholder page when it returns false.
    if (!checkContent(mContentBuilder)) return;
    // Append content description for modules that might have body
    if (mContent.assertModuleSubType("kaltura")){
      mContentBuilder.applyKalturaWrapper(mContent.content);
    }else {
      // Defines a hook that the app can call when the user presses back. It uses jQuery's $.Event
      // and $(...), so it does nothing useful unless the page content loads jQuery.
      mContentBuilder.applyScript("<script language=\"javascript\">function backButtonPressedFromAndroid(){"
          + "var event = $.Event( \"touchstart\", { pageX:200, pageY:200 } );"
          + "$(\"div.controls .back button\").trigger(event);"
          + " $(\"div.socraticbar .back button\").click();}"
          + "</script>");
      mContentBuilder.appendHtml(mContent.content);
    }
    // Checks the built HTML, so Kaltura markers added by the wrapper or by the content itself both
    // send the page through resolution.
    if (KalturaUtils.hasKalturaContent(mContentBuilder.build())) {
      buildKalturaContent();
    } else {
      presentContent(mContentBuilder);
    }
  }

  /**
   * Null or "" content produces the "This page is empty." page and ends the body. Any other
   * content, even whitespace, passes.
   */
  private boolean checkContent(WebContentPreparator.Builder contentBuilder) {
    if (TextUtils.isEmpty(mContent.content)) {
      contentBuilder.appendHtml("This page is empty.");
      contentBuilder.appendBodyEnd();
      presentContent(contentBuilder);
      return false;
    }
    return true;
  }

  private void presentContent(WebContentPreparator.Builder contentBuilder) {
    // Loading is stopped before the empty check. An empty builder therefore leaves the WebView
    // showing its previous page without a spinner.
    setLoading(false);
    if (contentBuilder.isEmpty()) {
      return;
    }
    // Clears history once the page has loaded, so WebView back navigation cannot return to
    // previously loaded syllabus content.
    mClearHistoryOnLoad = true;

    // Relative links and resources in the syllabus resolve against the campus root URL.
    final String rootURL = CampusConfig.getInstance(getContext()).getRootURL();
    mWebView.loadDataWithBaseURL(rootURL, contentBuilder.build(), "text/html", "utf-8", null);
  }

  private void buildKalturaContent() {
    Set<String> entryIds = KalturaUtils.extractKalturaIds(mContentBuilder.build());
    KalturaFlavorCompositeObtainer compositeObtainer = new KalturaFlavorCompositeObtainer();

    // With no extractable ids, every placeholder is removed so no raw markers remain on the page.
    if (entryIds == null || entryIds.isEmpty()) {

      // Each dot matches any single character, such as a quote. So {kaltura:'x1', width:'640',
      // height:'360'} matches and is replaced by "".
      mContentBuilder.replaceAll(
          Pattern.compile("\\{kaltura:.(.*?)., width:.(.*?)., height:.(.*?).\\}"), "");
      presentContent(mContentBuilder);
      return;
    }

    for (final String entryId : entryIds) {
      // Each callback rewrites only its own entry's placeholder. A failed lookup removes that
      // placeholder, and a found flavor id replaces it with the watch link built from the flavor
      // and entry.
      compositeObtainer.addObtainer(new KalturaFlavorObtainer(entryId, getActivity()), (flavorId, e) -> {
        if (e != null) {
          mContentBuilder.replaceAll(Pattern.compile(
              String.format("\\{kaltura:.%s., width:.(.*?)., height:.(.*?).\\}", entryId)), "");
          return;
        }
        CampusLogger.log("info", "obtained flavor id: " + flavorId);
        String videoDetailsUrl = new KalturaUtils.URLBuilder(getActivity()).withFlavor(flavorId)
            .withEntry(entryId)
            .toWatchVideoLink();
        mContentBuilder.replaceAll(Pattern.compile(
            String.format("\\{kaltura:.%s., width:.(.*?)., height:.(.*?).\\}", entryId)),
            videoDetailsUrl);
      });
    }

    // Presents the page from the callback given to the composite obtainer, after the per-entry
    // replacements registered above.
    compositeObtainer.obtainComposite(() -> presentContent(mContentBuilder));
  }

  @Override public void onDownloadStart(String url, String userAgent, String contentDisposition,
      String mimetype, long contentLength) {
    // Downloads started from the WebView are handed to FileDownloadHandler. URLs it cannot resolve
    // are ignored silently.
    if (url == null) return;
    FileDownloadHandler fileDownloadHandler = new FileDownloadHandler(null, getContext(), url);
    if (!fileDownloadHandler.canResolveFileUrl()) {
      return;
    }
    fileDownloadHandler.load();
  }
}

/*
 * Shows a course file URL inside a WebView and carries the app's cookies into the WebView, so the
 * page request goes out with them. onCreate binds the views, configures the WebView through
 * setup() and reads the URL, title and cookie flags from the launching intent. It then either
 * copies base-URL cookies from the process-wide java.net cookie handler or clears every WebView
 * cookie. Each onResume copies cookies from PersistentCookieStore on a background task until one
 * copy has finished. loadData loads the URL with a Referer header; in-page links leave for the
 * browser or mail app, and downloads go to FileDownloadHandler.
 */
package com.ixletix.android.campus.navigation.activity.courses;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.DownloadManager;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.MenuItem;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.nanotasks.Completion;
import com.nanotasks.Tasks;
import com.ixletix.android.campus.CampusConfig;
import com.ixletix.android.campus.R;
import com.ixletix.android.campus.domain.misc.LoadingScreenLayout;
import com.ixletix.android.campus.domain.misc.ToolbarLayout;
import com.ixletix.android.campus.navigation.RoutingManager;
import com.ixletix.android.campus.network.PersistentCookieStore;
import com.ixletix.android.campus.ui.base.activity.AbstractToolsActivity;
import com.ixletix.android.campus.util.CampusLogger;
import com.ixletix.android.campus.util.FileDownloadHandler;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.zhanghai.android.materialprogressbar.IndeterminateHorizontalProgressDrawable;

/**
 * Shows a course file in a web view.
 */
@LoadingScreenLayout(R.layout.view_course_content_loading_screen)
@ToolbarLayout(R.layout.toolbar_layout)
public class CourseFilesContentActivity extends AbstractToolsActivity implements DownloadListener {

    /**
     * Intent extra keys read in onCreate; when absent, KEY_COOKIES defaults to true and
     * KEY_CLEAR_COOKIES to false.
     */
    public static final String KEY_CLEAR_COOKIES = "key_clear_cookies";
    public static final String KEY_TITLE = "key_title";

    /**
     * The Consts
     */
    public static final String KEY_FILE_URL = "key_file_url";
    public static final String KEY_FILE_NAME = "key_file_name";
    public static final String KEY_COOKIES = "key_cookies";
    private static final String TAG = "COURSE_FILES_CONTENT";
    @BindView(R.id.web_view)
    protected WebView mWebView;
    /**
     * The Views
     */
    @BindView(R.id.loading)
    protected ProgressBar mProgressBar;
    /**
     * The Members
     */
    private String mFileUrl;
    private String mFileName;
    /**
     * Starts true so the cookie copy in onCreate also runs when there is no intent.
     */
    private boolean mNeedCookie = true;
    private boolean mClearCookies;
    private DownloadManager mDownloadManager;
    /**
     * Set by either completion of setupCookie's background task; until then every onResume starts
     * another copy.
     */
    private boolean mIsCookieLoaded = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_files_content);
        ButterKnife.bind(this);

        // Must run after ButterKnife.bind, because it configures mWebView, which is null until
        // bound.
        setup();


        if (getIntent() != null) {
            mFileUrl = getIntent().getStringExtra(KEY_FILE_URL);
            mFileName = getIntent().getStringExtra(KEY_FILE_NAME);
            mNeedCookie = getIntent().getBooleanExtra(KEY_COOKIES, true);
            mClearCookies = getIntent().getBooleanExtra(KEY_CLEAR_COOKIES, false);

            String title = getIntent().getStringExtra(KEY_TITLE);

            // A non-empty title also sets the toolbar text colour; a null or empty title falls
            // back to a fixed placeholder.
            if(title != null && !title.isEmpty()){
                setTitle(title);
                setTitleTextColor(ContextCompat.getColor(this, R.color.toolbar_text_color));
            } else{
                //TODO replace by static string
                setTitle("Test");
            }
        }

        if (mNeedCookie) {
            try {
                // With no default handler, nothing is copied here; the WebView keeps whatever
                // cookies it already holds.
                if (CookieHandler.getDefault() == null) {
                    CampusLogger.logE(TAG, "No handler");
                } else {
                    // Precondition: the default handler must be a java.net.CookieManager, or this
                    // cast throws ClassCastException.
                    CookieManager cookieManager = (CookieManager) CookieHandler.getDefault();
                    CookieStore cookieStore = cookieManager.getCookieStore();
                    //TODO CHECK if we need to get all cookies and not only the main cookie
                    URI uri = new URI(CampusConfig.getInstance(this).getBaseURL());
                    // Only cookies the store matches to the base URL are returned; an empty list
                    // leaves the loop with nothing to do.
                    List<HttpCookie> cookies = cookieStore.get(uri);

                    // The full base URL string serves as the WebView cookie URL for every copied
                    // cookie.
                    String host = uri.toString();

                    // copy the session cookies of the base URL into the web view
                    for (HttpCookie cookie : cookies) {
                        // Example: a cookie printing as sid=abc with domain campus.test and path /
                        // becomes "sid=abc; domain=campus.test; path=/".
                        String cookieString = cookie.toString() + "; domain=" + cookie.getDomain() +
                                "; path=" + cookie.getPath();
                        android.webkit.CookieManager.getInstance().setCookie(host, cookieString);

                    }
                }

            } catch (URISyntaxException pE) {
                // A malformed base URL only logs; the page still loads, just without these
                // cookies.
                CampusLogger.logE(TAG, pE.getMessage());
            }
        } else {
            // Clearing only happens when cookies are not wanted; with both flags false, existing
            // WebView cookies stay untouched.
            if (mClearCookies) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // From Lollipop on, removal is asynchronous and the callback result is
                    // ignored, so the page load may begin before removal finishes.
                    android.webkit.CookieManager.getInstance().flush();
                    android.webkit.CookieManager.getInstance().removeAllCookies(aBoolean -> {
                        // do nothing
                    });
                } else {
                    try {
                        // Older WebView versions need CookieSyncManager created before
                        // CookieManager is used; any exception here is swallowed.
                        CookieSyncManager.createInstance(getApplicationContext());
                        android.webkit.CookieManager.getInstance().removeAllCookie();
                    } catch (Exception e) {
                        // failures while clearing cookies are ignored
                    }
                }
            }
        }

        setNavigationIcon(R.drawable.icon_toolbar_navigation_back_light);
        setToolbarBackgroundResource(R.color.course_module_content_toolbar_color);

        IndeterminateHorizontalProgressDrawable drawable = new IndeterminateHorizontalProgressDrawable(this);
        drawable.setTint(ContextCompat.getColor(this, R.color.app_theme));
        drawable.setShowBackground(false);
        mProgressBar.setIndeterminateDrawable(drawable);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs regardless of KEY_COOKIES, so persistent-store cookies are written even after a
        // clear in onCreate.
        if (!mIsCookieLoaded) {
            setupCookie();
        }
    }

    @Override
    protected void loadData() {
        setLoading(true);

        CampusLogger.log(TAG, mFileUrl);

        Map<String, String> extraHeaders = new HashMap<>();
        // The extra headers apply to this single request only, not to later requests the page
        // makes.
        extraHeaders.put("Referer", getCampusConfig().getRootURL());
        mWebView.loadUrl(mFileUrl, extraHeaders);
    }

    /**
     * Empty-state messages are ignored; this screen shows nothing for them.
     */
    @Override
    public void setEmptyView(String pMessage) {

    }

    @SuppressLint("SetJavaScriptEnabled")
    private void setup() {
        mWebView.setDownloadListener(this);

        WebSettings webSettings = mWebView.getSettings();
        webSettings.setBuiltInZoomControls(false);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true);
        // setAllowFileAccessFromFileURLs exists only from API 16, hence the version guard.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            webSettings.setAllowFileAccessFromFileURLs(false);
        }
        // setMixedContentMode exists only from API 21.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        mWebView.setWebViewClient(new WebViewClient() {
            // This overload is called only on API 24 and above; older devices call the String
            // overload below directly.
            @TargetApi(Build.VERSION_CODES.N)
            @Override
            public boolean shouldOverrideUrlLoading(WebView pView, WebResourceRequest pRequest) {
                // Server redirects stay in the web view so the session cookies are kept.
                if (pRequest.isRedirect()) {
                    // Returning false lets the WebView follow the redirect itself, with its cookie
                    // jar.
                    return false;
                }
                // Non-redirect requests share the String overload's routing.
                return shouldOverrideUrlLoading(pView, pRequest.getUrl().toString());
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView pView, String pUrl) {

                // Both branches return true, so every non-redirect navigation is handed off and
                // never loads in this WebView.
                if (pUrl.startsWith("mailto:")) {
                    RoutingManager.onEmailShouldOpen(CourseFilesContentActivity.this, pUrl);
                    return true;
                } else {
                    RoutingManager.openExternalBrowser(CourseFilesContentActivity.this, pUrl);
                    return true;
                }
            }
            @Override
            public void onPageFinished(WebView webView, String url) {
                // Hides the loading state that loadData turned on.
                setLoading(false);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDownloadStart(String pUrl, String pUserAgent, String pContentDisposition, String pMimeType, long pContentLength) {
        // Stops the WebView so it does not keep handling the download response itself.
        mWebView.stopLoading();
        FileDownloadHandler fileDownloadHandler = new FileDownloadHandler(null, CourseFilesContentActivity.this, pUrl);
        // Downloads only proceed when the handler can resolve the URL; otherwise nothing happens.
        if(fileDownloadHandler.canResolveFileUrl()){
            fileDownloadHandler.load();
        }
    }

    private void setupCookie() {
        // The lambda runs off the main thread; the Completion callbacks receive its outcome.
        Tasks.executeInBackground(this, () -> {
            PersistentCookieStore persistentCookieStore = new PersistentCookieStore(CourseFilesContentActivity.this);
            List<HttpCookie> cookies = persistentCookieStore.getCookies();

            // A null cookie list skips the copy but still counts as loaded.
            if (cookies != null) {
                // All cookies use the base URL's scheme, whatever site they came from.
                String scheme = android.net.Uri.parse(getCampusConfig().getBaseURL()).getScheme();

                for (HttpCookie cookie : cookies) {
                    String domain = cookie.getDomain() != null && cookie.getDomain().startsWith(".")
                            ? cookie.getDomain().substring(1) : cookie.getDomain();
                    // Only name=value is written, with no domain or path attributes, so the
                    // WebView scopes each cookie to that URL.
                    android.webkit.CookieManager.getInstance().setCookie(scheme + "://" + domain, cookie.getName() + "=" + cookie.getValue());
                }
            }
            return null;
        }, new Completion<Void>() {
            @Override
            public void onSuccess(Context context, Void result) {
                mIsCookieLoaded = true;
            }

            @Override
            public void onError(Context context, Exception pE) {
                // Failure also sets the flag, so a failed copy is not retried on later resumes.
                mIsCookieLoaded = true;
            }
        });
    }
}

/*
 * Shows the login screen in one of two modes, picked by the sso_enabled boolean resource: a
 * username and password form whose actions go to the presenter, or a WebView that loads the site's
 * SSO login page. In SSO mode the web view client sends matching http(s) links, tel: links and
 * mailto: links to the presenter, tracks a RelayState host across redirects, and injects
 * JavaScript that calls back through the SSOJSInterface bridge. When login succeeds, either
 * through that callback or through a redirect to the configured SSO URL, getCookies reads the
 * session_id cookie from CookieManager and passes it to presenter.onSSOLogin. The presenter drives
 * visibility through setLoading, which in SSO mode also makes the first load of the login page.
 * The fields flagFirstLogin, isOnSSOLogin, redirectionUrl and ssoPageLinks are shared by the
 * client callbacks, the bridge and setLoading.
 */
package com.ixletix.android.campus.ui.login.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.support.v7.app.AppCompatDelegate;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.afollestad.materialdialogs.MaterialDialog;
import com.hannesdorfmann.mosby3.mvp.MvpActivity;
import com.newrelic.agent.android.NewRelic;
import com.ixletix.android.campus.CampusConfig;
import com.ixletix.android.campus.R;
import com.ixletix.android.campus.ui.login.presenter.LoginPresenter;
import com.ixletix.android.campus.ui.login.presenter.LoginPresenterImpl;
import com.ixletix.android.campus.ui.login.view.LoginView;
import com.ixletix.android.campus.util.AnimationUtils;
import com.ixletix.android.campus.util.CampusLogger;
import com.ixletix.android.campus.util.Utils;
import com.ixletix.android.campus.util.ViewUtils;

import java.net.HttpCookie;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Activity to display login screen. Most of common UI logic is implemented in {@link
 * LoginPresenterImpl}; this activity binds the views and hosts the SSO web view.
 */
public class LoginActivity extends MvpActivity<LoginView, LoginPresenter> implements LoginView {
    public static final String EXTRA_SKIP_LOGIN = "extra_skip_login";
    /**
     * createPresenter reads this extra as a boolean that defaults to false.
     */
    public static final String EXTRA_SHOW_SESSION_EXPIRED_MSG = "extra_show_session_expired_msg";
    /**
     * Name under which the JavaScript bridge is registered; both injected scripts call the bridge
     * by this name, and it also serves as the log tag.
     */
    private static final String SSO = "SSOJSInterface";
    /**
     * Stays true until setLoading(false) has started the first SSO page load. onCreate sets it and
     * onReceivedError sets it again, so the next setLoading(false) reloads the page.
     */
    private boolean flagFirstLogin = false;
    @BindView(R.id.root_view)
    protected View mRootView;
    @BindView(R.id.contacts_container)
    protected View mContacts;
    @BindView(R.id.login_container)
    protected View mLoginContainer;
    @BindView(R.id.loading)
    protected View mLoading;
    @BindView(R.id.program_site)
    protected View mProgramSiteButton;
    @BindView(R.id.username)
    protected EditText mLogin;
    @BindView(R.id.password)
    protected EditText mPassword;
    @BindView(R.id.login_button)
    protected Button mLoginButton;
    @BindView(R.id.web_view)
    protected WebView mWebView;
    private MaterialDialog mPopupDialog;
    /**
     * Host taken from a RelayState query parameter during the SSO redirect chain; a later
     * navigation to this host loads with the spinner kept on. Cleared in setup and after a session
     * cookie is handed over.
     */
    private String redirectionUrl;
    /**
     * Absolute hrefs collected from loaded pages by the getLinks script; URLs in this set open
     * through the presenter instead of in the web view. Entries are added on the UI thread and
     * accumulate across pages.
     */
    private Set<String> ssoPageLinks;
    /**
     * While true, onPageFinished leaves the loading indicator visible. The login-success callback
     * clears it, and so does a main-frame load error.
     */
    private boolean isOnSSOLogin;

    /**
     * Each of these click handlers only forwards to the presenter, which decides what to open.
     */
    @OnClick(R.id.contact_us)
    protected void onContactUsClick() {
        presenter.onContactUsClick();
    }

    @OnClick(R.id.forgot_password)
    protected void onForgotPasswordClick() {
        presenter.onForgotPasswordClick();
    }

    @OnClick(R.id.program_site)
    protected void onProgramWebsiteClick() {
        presenter.onProgramWebsiteClick();
    }

    @OnClick(R.id.terms_and_conditions)
    protected void onTermsAndConditionsClick() {
        presenter.onTermsAndConditionsClick();
    }

    @OnClick(R.id.privacy_statement)
    protected void onPrivacyStatementClick() {
        presenter.onPrivacyStatementClick();
    }

    @OnClick(R.id.login_button)
    protected void onLoginClicked() {
        // Connectivity is checked here, so an offline attempt shows a dialog without reaching the
        // presenter.
        if (Utils.isOnline(this)) {
            presenter.onLoginClick();
        } else {
            showError(R.string.error, R.string.login_page_no_connection_error);
        }
    }

    @OnTextChanged({R.id.username, R.id.password})
    protected void onLoginCredentialsEdited() {
        updateButtonsState();
    }

    /**
     * Mosby calls this during super.onCreate. The session-expired flag is false when the activity
     * was started without an intent.
     */
    @NonNull
    @Override
    public LoginPresenter createPresenter() {
        boolean showSessionExpiredMsg =
            getIntent() != null && getIntent().getBooleanExtra(EXTRA_SHOW_SESSION_EXPIRED_MSG, false);
        CampusConfig campusConfig = CampusConfig.getInstance(this);
        return new LoginPresenterImpl(showSessionExpiredMsg, campusConfig, campusConfig.getLoginController());
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        // super.onCreate must run first because MvpActivity obtains the presenter there, and the
        // next lines use it.
        super.onCreate(savedInstanceState);
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        presenter.onCreate();
        isOnSSOLogin = false;
        flagFirstLogin = true;
        setContentView(R.layout.activity_login_screen);

        //Start new relic monitoring
        NewRelic.withApplicationToken(getString(R.string.new_relic_token)).start(this.getApplication());

        // Binding must follow setContentView so the annotated fields can find their views; every
        // view access below depends on it.
        ButterKnife.bind(this);
        ViewUtils.setIndeterminateHorizontalProgressDrawable(this, (ProgressBar) mLoading,
            R.color.login_loading_indicator,
            false);
        if (getResources().getBoolean(R.bool.sso_enabled)) {
            setup();
        } else {
            // The presenter's return value tells Android whether the key event was consumed.
            mPassword.setOnKeyListener((view, key, event) -> presenter.onPasswordInputKeyAction(key, event));
            // Hide the contacts block while the soft keyboard takes a large part of the screen.
            mRootView.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
                // The root height minus this view's height approximates the space the keyboard
                // covers. For example, root 1600 px and view 1000 px give 600, which is above 1600
                // / 4 = 400, so the contacts are hidden.
                int heightDiff = mRootView.getRootView().getHeight() - mRootView.getHeight();
                if (heightDiff > mRootView.getRootView().getHeight() / 4) {
                    mContacts.setVisibility(View.GONE);
                } else {
                    mContacts.setVisibility(View.VISIBLE);
                }
            });
        }

        // Stored web cookies are wiped on each creation so the SSO page starts without a session,
        // and getCookies cannot pick up an old session_id.
        if (getResources().getBoolean(R.bool.sso_enabled)) {
            clearCookies();
        }

        if (!getResources().getBoolean(R.bool.show_program_website_button)) {
            // INVISIBLE keeps the button's space in the layout.
            mProgramSiteButton.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Keeps the login button in step with the field contents whenever the screen comes back.
        updateButtonsState();
        presenter.onResume();
    }

    @Override
    protected void onPause() {
        presenter.onPause();
        super.onPause();
    }

    @Override
    protected void onStop() {
        presenter.onStop();
        super.onStop();
    }

    @Override
    protected void onStart() {
        super.onStart();
        presenter.onStart();
    }

    /**
     * In form mode, starting to load collapses the form and finishing expands it. In SSO mode,
     * loading hides the web view, and finishing shows it only when online. On the first finish
     * after creation or after a load error, finishing also loads the SSO login URL.
     */
    @Override
    public void setLoading(final boolean isLoading) {
        boolean ssoImplemented = getResources().getBoolean(R.bool.sso_enabled);
        if (isLoading) {
            Utils.hideKeyboard(this, mLoginContainer);
            mLoading.setVisibility(View.VISIBLE);
            if (!ssoImplemented) {
                AnimationUtils.collapseView(mLoginContainer);
            } else {
                mWebView.setVisibility(View.GONE);
            }
        } else {
            mLoading.setVisibility(View.GONE);
            if (!ssoImplemented) {
                AnimationUtils.expandView(mLoginContainer);
            } else {
                if (Utils.isOnline(this)) {
                    if (flagFirstLogin) {
                        // An empty site gives an empty URL; the method then returns with the web
                        // view still hidden and the first load still pending.
                        if (getSsoUrl().isEmpty()) {
                            return;
                        }
                        mWebView.loadUrl(getSsoUrl());
                        flagFirstLogin = false;
                    }
                    mWebView.setVisibility(View.VISIBLE);
                } else {
                    presenter.showNetworkError();
                }
            }
        }
    }

    @Override
    public void setEmptyView(String noDataText) {
    }

    /**
     * The login button is enabled only while both fields are non-empty; this runs on every edit of
     * either field and on resume.
     */
    private void updateButtonsState() {
        mLoginButton.setEnabled(!TextUtils.isEmpty(mLogin.getText()) && !TextUtils.isEmpty(mPassword.getText()));
    }

    @Override
    public void showError(@StringRes int errorTitleRes, @StringRes int errorRes) {
        // Any earlier dialog is dismissed first so mPopupDialog holds only one popup.
        hideDialogs();
        // With autoDismiss and cancelable both false, back presses and outside touches do not
        // close the dialog; the OK button goes to the presenter's onErrorMsgClick.
        mPopupDialog = new MaterialDialog.Builder(this).title(errorTitleRes)
            .content(errorRes)
            .positiveText(R.string.ok)
            .autoDismiss(false)
            .cancelable(false)
            .onPositive((dialog, which) -> getPresenter().onErrorMsgClick())
            .build();
        // Without window focus the dialog is only built, and onWindowFocusChanged shows it later.
        if (hasWindowFocus()) {
            mPopupDialog.show();
        }
    }

    @Override
    public void hideDialogs() {
        if (mPopupDialog != null && mPopupDialog.isShowing()) {
            mPopupDialog.dismiss();
        }
        // Nulling the reference keeps onWindowFocusChanged from showing a dialog that was
        // dismissed here again.
        mPopupDialog = null;
    }

    /**
     * A dialog built before the window had focus (the session-expired message of onCreate) is
     * shown once it has.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus && mPopupDialog != null && !mPopupDialog.isShowing()) {
            mPopupDialog.show();
        }
    }

    @Override
    public void clearInputs() {
        mLogin.setText("");
        mPassword.setText("");
    }

    @Override
    public String getLogin() {
        return mLogin.getText().toString();
    }

    @Override
    public String getPassword() {
        return mPassword.getText().toString();
    }

    @Override
    public String getForgotPasswordText() {
        return getString(R.string.forgot_password);
    }

    @Override
    public String getTermsText() {
        return getString(R.string.terms_text);
    }

    @Override
    public String getPrivacyPolicyText() {
        return getString(R.string.privacy_policy);
    }

    @Override
    public Context getContext() {
        return this;
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    private void setup() {

        // Starts with no RelayState host, so until one is recorded a redirect is taken over only
        // when it is the login URL.
        redirectionUrl = null;
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setBuiltInZoomControls(false);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true);

        // Each setting is applied only on API levels where its method exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            webSettings.setAllowFileAccessFromFileURLs(true);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(final WebView view, final String url, final Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Every page start, redirects included, shows the spinner and hides the web view;
                // onPageFinished hides the spinner again unless an SSO login is in progress.
                setLoading(true);
            }

            // Returning true stops the web view from loading the URL. Empty URLs, and schemes
            // other than http, https, tel and mailto, are swallowed; tel and mailto are passed to
            // the presenter.
            @Override
            public boolean shouldOverrideUrlLoading(final WebView view, String url) {
                CampusLogger.log(SSO, "Redirection: " + url);

                if (TextUtils.isEmpty(url)) {
                    return true;
                } else if (url.startsWith("http:") || url.startsWith("https:")) {
                    // Links collected from earlier pages, and URLs containing any of the listed
                    // path fragments, are opened by the presenter instead of in the web view.
                    if (ssoPageLinks != null && ssoPageLinks.contains(url)) {
                        presenter.onLinkWebsiteClick(url);
                        return true;
                    }
                    if (url.contains("/application/") || url.contains("/privacy")
                        || url.contains("/terms")
                        || url.contains("/forgot-password")
                        || url.contains("/servicelink/")
                        || url.contains("/about/")
                        || url.contains("://start.")
                        || url.contains("/it/mfa")
                        || url.contains("/its/askits/helpdesk")) {
                        presenter.onLinkWebsiteClick(url);
                        return true;
                    }
                } else if (url.startsWith("tel:")) {
                    presenter.onTelNumberClick(url);
                    return true;
                } else if (url.startsWith("mailto:")) {
                    presenter.onEmailClick(url);
                    return true;
                } else {
                    return true;
                }

                // Any other http(s) URL reaches here. A trailing slash is removed before the
                // containment test, so "<site>login/" becomes "<site>login", which is contained in
                // a configured SSO URL that starts with it. A match means the login finished: the
                // cookie is read and the page is not loaded.
                String ssoUrl = CampusConfig.getInstance(LoginActivity.this).getSsoUrl();

                CampusLogger.log("SSO", ssoUrl);

                if (url.endsWith("/")) {
                    url = url.substring(0, url.length() - 1);
                }

                CampusLogger.log("SSO", url);

                if (ssoUrl.contains(url)) {
                    getCookies();
                    return true;
                }

                // A navigation to the remembered RelayState host, or to the login URL from
                // getSsoUrl, loads with isOnSSOLogin set so the spinner stays up until the login
                // callback. Otherwise a URL that carries RelayState records that parameter's host
                // for the next redirect and still loads.
                Uri uri = Uri.parse(url);
                if (redirectionUrl != null && (uri.getHost().equals(redirectionUrl) || url.equals(getSsoUrl()))) {
                    setLoading(true);
                    isOnSSOLogin = true;
                    return false;
                } else if (uri.getQueryParameterNames().contains("RelayState")) {
                    redirectionUrl = Uri.parse(uri.getQueryParameter("RelayState")).getHost();
                }

                return false;
            }

            @Override
            public void onPageFinished(final WebView view, final String url) {

                // The callback is injected only into the page built by getSsoUrl, whose login_cb
                // parameter names the same function.
                if (getSsoUrl() != null && url.equals(getSsoUrl())) {

                    // Inject the callback the SSO page calls after a successful login.
                    String javascriptLoginCallback =
                        "function mobileEventLoginSuccess(){%1$s.mobileEventLoginSuccess();}";
                    CampusLogger.log(SSO, "JS added " + url);
                    javascriptLoginCallback = String.format(javascriptLoginCallback, SSO);
                    // The function is added as a script element in the page head; when the page
                    // calls mobileEventLoginSuccess, it forwards to the bridge method of the same
                    // name.
                    view.loadUrl("javascript:(function() {"
                        + "var parent = document.getElementsByTagName('head').item(0);"
                        + "var script = document.createElement('script');"
                        + "script.type = 'text/javascript';" + "script.innerHTML = \""
                        + javascriptLoginCallback + "\";" + "parent.appendChild(script)" + "})()");
                }

                if (!isOnSSOLogin) {
                    setLoading(false);
                }

                // Collect the page links so they can be opened outside the web view.
                String getLinksScript = "function a() {\n"
                    + "var tags = document.getElementsByTagName(\"a\");\n"
                    + "var links = [];\n" + "for (var i = 0; i < tags.length; i++) {\n"
                    + "var tag = tags[i];\n"
                    + "var b = tag.href.replace(window.location.href, \"\");\n" + "if (b.length > 1) {\n"
                    + "links.push(tag.href);\n" + "}\n" + "}\n" + "return links.join(\"#key#\");\n" + "}\n"
                    + "%1$s.getLinks(a());";

                // %1$s becomes the bridge name, so the script ends by passing the links, joined by
                // "#key#", to getLinks. An anchor whose href is the current page URL, or that URL
                // plus one character such as "#", is left out because the remainder has length 1
                // or less.
                getLinksScript = String.format(getLinksScript, SSO);
                view.loadUrl("javascript:" + getLinksScript);
            }

            /*
             * Called when the SSO page fails to load; shows an error and resets the login state.
             */
            @Override
            public void onReceivedError(final WebView view, final WebResourceRequest request,
                final WebResourceError error) {
                // Failed sub-resources such as images are ignored; only a failed page load resets
                // the flow.
                if (!request.isForMainFrame()) {
                    return;
                }
                showError(R.string.error, R.string.login_page_web_error);
                isOnSSOLogin = false;
                // Setting flagFirstLogin again makes the next setLoading(false) reload the SSO
                // page.
                flagFirstLogin = true;
                setLoading(false);
            }
        });
        // Registers the bridge under the name the injected scripts call.
        mWebView.addJavascriptInterface(new SSOJSInterface(), SSO);
    }

    /**
     * Returns the value of the first cookieName entry in a Cookie header string, or "" when there
     * is none. For a=1; session_id="xyz", the second entry, once trimmed, starts with session_id=,
     * and splitting it at the first = yields "xyz" with its quotes.
     */
    private String getCookieValue(final String sessionStr, final String cookieName) {
        String[] cookieArray = sessionStr.split(";");
        String cookieValue = "";

        for (String cookie : cookieArray) {
            if (cookie.trim().startsWith(cookieName + "=")) {
                // The limit of 2 keeps any = that appears inside the value.
                cookieValue = cookie.split("=", 2)[1];
                break;
            }
        }

        return cookieValue;
    }

    /**
     * Hands the session_id cookie that CookieManager holds for <site>login to the presenter, as an
     * HttpCookie scoped to the site's host. It does nothing when no such cookie exists or its
     * value is empty; otherwise it shows the spinner first. It runs on a redirect to the
     * configured SSO URL and from the login-success bridge callback.
     */
    private void getCookies() {
        String site = CampusConfig.getInstance(this).getSite() + "login";
        String cookie = CookieManager.getInstance().getCookie(site);
        if (cookie == null || TextUtils.isEmpty(cookie) || !cookie.contains("session_id")) {
            return;
        }

        cookie = getCookieValue(cookie, "session_id");
        if (cookie == null || TextUtils.isEmpty(cookie)) {
            return;
        }

        setLoading(true);
        // Surrounding quotes are stripped, so "xyz" becomes xyz.
        cookie = cookie.replace("\"", "");
        HttpCookie sessionCookie = new HttpCookie("session_id", cookie);
        try {
            // A malformed site URL leaves the domain empty and the login still proceeds.
            sessionCookie.setDomain(new URL(site).getHost());
        } catch (MalformedURLException e) {
            sessionCookie.setDomain("");
        }

        CampusLogger.log(SSO, "Cookie: " + sessionCookie.getName() + " for " + sessionCookie.getDomain());
        presenter.onSSOLogin(sessionCookie);
        // Cleared so a later login attempt tracks RelayState from the start.
        redirectionUrl = null;
    }

    private void clearCookies() {
        CookieManager cookieManager = CookieManager.getInstance();

        // LOLLIPOP_MR1 and above use the asynchronous removal followed by flush; older levels use
        // the older removal calls.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            cookieManager.removeAllCookies(null);
            cookieManager.flush();
        } else {
            cookieManager.removeAllCookie();
            cookieManager.removeSessionCookie();
        }
    }

    /**
     * Builds <site>login?login_cb=mobileEventLoginSuccess&expire_seconds=7776000, where 7776000 is
     * 60 * 60 * 24 * 90. It returns "" for an empty site, which setLoading treats as nothing to
     * load.
     */
    private String getSsoUrl() {
        String site = CampusConfig.getInstance(this).getSite();
        if (site.isEmpty()) {
            return "";
        }
        return site + "login?login_cb=mobileEventLoginSuccess" + "&expire_seconds="
            + (60 * 60 * 24 * 90); //Session expiration time setup for 90 days.
    }

    @SuppressWarnings("unused")
    private class SSOJSInterface {
        public final String TAG = SSOJSInterface.class.getSimpleName();

        @JavascriptInterface
        public void mobileEventLoginSuccess() {
            runOnUiThread(() -> {
                CampusLogger.log(TAG, "Success");
                // isOnSSOLogin is cleared first, so the next finished page hides the spinner again
                // if getCookies finds no session.
                isOnSSOLogin = false;
                getCookies();
            });
        }

        @JavascriptInterface
        public void getLinks(String links) {
            if (!TextUtils.isEmpty(links)) {
                CampusLogger.log(TAG, links);

                runOnUiThread(() -> {
                    if (ssoPageLinks == null) {
                        ssoPageLinks = new HashSet<>();
                    }
                    // The set drops duplicates, so links seen on several pages are stored once.
                    ssoPageLinks.addAll(Arrays.asList(links.split("#key#")));
                });
            }
        }
    }
}

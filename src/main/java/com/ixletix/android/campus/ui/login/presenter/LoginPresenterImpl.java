/*
 * Drives the login screen: the first resume registers this presenter with the LoginController and
 * starts a login call with no arguments, and later taps submit the typed credentials. Results come
 * back through onSuccess, onError and showNetworkError, which update the view. The listener is
 * added in onResume and removed in onPause, so results are delivered to this presenter only
 * between those calls. Support links come from the CampusConfig support service, with an error
 * dialog when it is missing. The last error is kept so that dismissing the error dialog can decide
 * whether to close the screen.
 */
package com.ixletix.android.campus.ui.login.presenter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.ixletix.android.campus.CampusConfig;
import com.ixletix.android.campus.R;
import com.ixletix.android.campus.domain.login.LoginCallback;
import com.ixletix.android.campus.domain.login.LoginController;
import com.ixletix.android.campus.model.login.exception.ConfigurationRetrieveException;
import com.ixletix.android.campus.model.login.exception.FailedLoginException;
import com.ixletix.android.campus.model.login.exception.LoginException;
import com.ixletix.android.campus.model.login.exception.LoginRequiredException;
import com.ixletix.android.campus.navigation.RoutingManager;
import com.ixletix.android.campus.navigation.activity.HomeActivity;
import com.ixletix.android.campus.navigation.activity.SupportPageActivity;
import com.ixletix.android.campus.network.dto.LoginResponse;
import com.ixletix.android.campus.ui.base.presenter.BaseMvpPresenterImpl;
import com.ixletix.android.campus.ui.login.view.LoginView;
import com.ixletix.android.campus.util.ViewUtils;

import java.net.HttpCookie;

@SuppressWarnings("ConstantConditions")
public class LoginPresenterImpl extends BaseMvpPresenterImpl<LoginView> implements
        LoginPresenter, LoginCallback<LoginResponse> {
    /**
     * Makes the argument-less login run only on the first onResume; every later resume just clears
     * the loading indicator.
     */
    private boolean mDidPerformLoginAttempt = false;
    @NonNull
    private final CampusConfig mCampusConfig;
    /**
     * Fixed at construction; when true, onCreate shows the session-expired dialog once.
     */
    private final boolean mShowSessionExpiredMsg;
    private final LoginController mLoginController;
    /**
     * Overwritten by each onError and read by onErrorMsgClick to choose between closing the dialog
     * and closing the screen.
     */
    private LoginException mLastOccurredException;

    public LoginPresenterImpl(boolean showSessionExpiredMsg,
                              @NonNull CampusConfig campusConfig,
                              @NonNull LoginController loginController) {
        mShowSessionExpiredMsg = showSessionExpiredMsg;
        mCampusConfig = campusConfig;
        mLoginController = loginController;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        if (mShowSessionExpiredMsg) {
            getView().showError(R.string.login_page_session_expired_dialog_title,
                    R.string.login_page_session_expired_dialog_text);
        }
    }

    @Override
    public void onResume() {
        // Paired with removeListener in onPause, so controller results only reach this presenter
        // while it is resumed.
        mLoginController.addListener(this);

        if (!mDidPerformLoginAttempt) {
            mDidPerformLoginAttempt = true;
            getView().setLoading(true);
            mLoginController.login();
        } else {
            getView().setLoading(false);
        }
    }

    @Override
    public void onPause() {
        mLoginController.removeListener(this);
    }

    @Override
    public void onContactUsClick() {
        Intent intent = new Intent(getView().getContext(), SupportPageActivity.class);
        intent.putExtra("no_requests", true);
        ViewUtils.startActivityAnim(getView().getContext(), intent);
    }

    @Override
    public void onProgramWebsiteClick() {
        // Without a support service there is no URL to open, so an error dialog is shown instead;
        // the same guard protects the other support links.
        if (mCampusConfig == null || mCampusConfig.getSupportService() == null) {
            getView().showError(R.string.error, R.string.error_login_page_empty_config);
            return;
        }

        String url = mCampusConfig.getSupportService().getAboutUsURL();
        // TextUtils.isEmpty treats null and "" alike, so either one makes the link fall back to
        // the site URL.
        if (TextUtils.isEmpty(url)) {
            url = mCampusConfig.getSupportService().getSiteUrl();
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        ViewUtils.startActivityAnim(getView().getContext(), intent);
    }

    @Override
    public void onLinkWebsiteClick(String url) {
        RoutingManager.openExternalBrowser(getView().getContext(), url);
    }

    @Override
    public void onTelNumberClick(String url) {
        // The dial action only opens the dialer with the number filled in and does not place the
        // call, so url must be a tel: URI.
        Intent intent = new Intent("android.intent.action.DIAL", Uri.parse(url));
        ViewUtils.startActivityAnim(getView().getContext(), intent);
    }

    @Override
    public void onEmailClick(String url) {
        RoutingManager.onEmailShouldOpen(getView().getContext(), url);
    }

    @Override
    public void onForgotPasswordClick() {
        if (mCampusConfig == null || mCampusConfig.getSupportService() == null) {
            getView().showError(R.string.error, R.string.error_login_page_empty_config);
            return;
        }

        onLinkWebsiteClick(mCampusConfig.getSupportService().getForgotPasswordUrl());
    }

    @Override
    public void onTermsAndConditionsClick() {
        if (mCampusConfig == null || mCampusConfig.getSupportService() == null) {
            getView().showError(R.string.error, R.string.error_login_page_empty_config);
            return;
        }
        onLinkWebsiteClick(mCampusConfig.getSupportService().getTermsUrl());
    }

    @Override
    public void onPrivacyStatementClick() {
        if (mCampusConfig == null || mCampusConfig.getSupportService() == null) {
            getView().showError(R.string.error, R.string.error_login_page_empty_config);
            return;
        }
        onLinkWebsiteClick(mCampusConfig.getSupportService().getPrivacyUrl());
    }

    @Override
    public void onLoginClick() {
        // If either field is empty the tap is ignored silently, with no loading state and no
        // message.
        if (haveValidCredentials()) {
            getView().setLoading(true);
            mLoginController.login(getView().getLogin(), getView().getPassword());
        }
    }

    @Override
    public void onErrorMsgClick() {
        // Dialogs are hidden for every error, but only a configuration-retrieval failure also
        // finishes the view; other errors leave the form open for another try.
        getView().hideDialogs();
        if (mLastOccurredException == null) {
            return;
        }

        if (mLastOccurredException instanceof ConfigurationRetrieveException) {
            getView().finish();
        }
    }

    @Override
    public void onSSOLogin(HttpCookie session) {
        mLoginController.onSSOLogin(session);
    }

    @Override
    public boolean onPasswordInputKeyAction(int actionId, @Nullable KeyEvent keyEvent) {
        // Only an Enter key-down event submits; a null event or a key-up returns false so the
        // system handles it, which stops one keypress from submitting twice.
        if ((actionId == KeyEvent.KEYCODE_ENTER) && (keyEvent != null) &&
                (keyEvent.getAction() == KeyEvent.ACTION_DOWN)) {
            onLoginClick();
            return true;
        }
        return false;
    }

    private boolean haveValidCredentials() {
        String login = getView().getLogin();
        String password = getView().getPassword();
        // For example, login "a" with password "" gives false, as does a null value in either
        // field.
        return ((login != null) && (login.length() > 0))
                && ((password != null) && (password.length() > 0));
    }

    private void openHomeScreen(Context context) {
        // A null context skips navigation silently, but onSuccess still finishes the view.
        if (context != null) {
            Intent homeIntent = new Intent(context, HomeActivity.class);
            ViewUtils.startActivityAnim(context, homeIntent);
        }
    }

    @Override
    public void onSuccess(LoginResponse result) {
        // Inputs are cleared and Home is started before the login view finishes, so the login
        // screen is not left behind on the back stack.
        getView().clearInputs();
        openHomeScreen(getView().getContext());
        getView().finish();
    }

    @Override
    public void showNetworkError() {
        getView().showError(R.string.error, R.string.login_page_no_connection_error);
    }

    @Override
    public void onError(LoginException exception) {
        mLastOccurredException = exception;

        // LoginRequiredException only clears the fields without a dialog; any other LoginException
        // subtype shows nothing.
        if (exception instanceof ConfigurationRetrieveException) {
            getView().showError(R.string.error, R.string.error_login_page_s3);
        } else if (exception instanceof LoginRequiredException) {
            getView().clearInputs();
        } else if (exception instanceof FailedLoginException) {
            getView().showError(R.string.error, R.string.login_page_incorrect_data);
        }
        // Runs for every error type, so the loading indicator never stays on after a failure.
        getView().setLoading(false);
    }
}

package com.ixletix.android.campus.ui.login.presenter;

import android.support.annotation.Nullable;
import android.view.KeyEvent;

import com.hannesdorfmann.mosby3.mvp.MvpPresenter;
import com.ixletix.android.campus.ui.login.view.LoginView;

import java.net.HttpCookie;

/**
 * Presenter of the login screen: the screen's lifecycle and user actions.
 */
public interface LoginPresenter extends MvpPresenter<LoginView> {

    void onCreate();

    void onStart();

    void onResume();

    void onPause();

    void onStop();

    void onContactUsClick();

    void onProgramWebsiteClick();

    void onLinkWebsiteClick(String url);

    void onTelNumberClick(String url);

    void onEmailClick(String url);

    void onForgotPasswordClick();

    void onTermsAndConditionsClick();

    void onPrivacyStatementClick();

    void onLoginClick();

    /**
     * Called when the user dismisses the error dialog.
     */
    void onErrorMsgClick();

    void onSSOLogin(HttpCookie session);

    /**
     * Returns true when the key action was handled.
     */
    boolean onPasswordInputKeyAction(int actionId, @Nullable KeyEvent keyEvent);

    void showNetworkError();
}

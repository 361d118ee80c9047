/*
 * Contract the login presenter calls to read the typed login, password and link texts, clear the
 * inputs, show error dialogs and close the screen; loading state comes from the extended
 * LoadingInterface.
 */
package com.ixletix.android.campus.ui.login.view;

import android.content.Context;
import android.support.annotation.StringRes;

import com.hannesdorfmann.mosby3.mvp.MvpView;
import com.ixletix.android.campus.domain.misc.LoadingInterface;

/**
 * The login screen.
 */
public interface LoginView extends MvpView, LoadingInterface {

    Context getContext();

    String getLogin();

    String getPassword();

    String getForgotPasswordText();

    String getTermsText();

    String getPrivacyPolicyText();

    void clearInputs();

    /**
     * Both arguments are string resource ids, a title and a message, not ready text.
     */
    void showError(@StringRes int errorTitleRes, @StringRes int errorRes);

    void hideDialogs();

    /**
     * Closes the screen.
     */
    void finish();
}

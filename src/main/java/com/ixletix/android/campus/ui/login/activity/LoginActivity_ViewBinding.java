/*
 * Connects LoginActivity's annotated fields and handlers to the views of its layout, and removes
 * those connections again. The constructor looks up each required view in source, casts the typed
 * ones, assigns them to the activity's fields, and attaches click listeners and text watchers that
 * call the matching activity methods. Each view that gets a listener, and each watcher, is kept in
 * a field here so unbind can detach exactly those listeners and clear every reference. unbind may
 * run only once; a second call throws IllegalStateException.
 */
package com.ixletix.android.campus.ui.login.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixletix.android.campus.R;

public class LoginActivity_ViewBinding implements Unbinder {
    /**
     * unbind clears this and uses null as the marker that bindings are gone.
     */
    private LoginActivity target;

    /**
     * Views that received a listener, kept for detaching in unbind; the two TextWatcher fields
     * pair with the username and password views.
     */
    private View view2131362377;

    private View view2131362579;

    private TextWatcher view2131362579TextWatcher;

    private View view2131362310;

    private TextWatcher view2131362310TextWatcher;

    private View view2131362203;

    private View view2131361927;

    private View view2131362067;

    private View view2131362516;

    private View view2131362359;

    @UiThread
    public LoginActivity_ViewBinding(LoginActivity target) {
        // The window's decor view is the search root, so every id must be in the activity's
        // current content.
        this(target, target.getWindow()
            .getDecorView());
    }

    @UiThread
    public LoginActivity_ViewBinding(final LoginActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws when the id is missing; the string names the field or method in
        // that error.
        target.mRootView = Utils.findRequiredView(source, R.id.root_view, "field 'mRootView'");
        target.mLoginContainer = Utils.findRequiredView(source, R.id.login_container, "field 'mLoginContainer'");
        target.mContacts = Utils.findRequiredView(source, R.id.contacts_container, "field 'mContacts'");
        target.mLoading = Utils.findRequiredView(source, R.id.loading, "field 'mLoading'");
        view = Utils.findRequiredView(source, R.id.program_site, "field 'mProgramSiteButton' and method 'onProgramWebsiteClick'");
        target.mProgramSiteButton = view;
        view2131362377 = view;
        // DebouncingOnClickListener drops repeated clicks that arrive before its re-enable task
        // runs on the main thread, so a double tap calls onProgramWebsiteClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onProgramWebsiteClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.username, "field 'mLogin' and method 'onLoginCredentialsEdited'");
        target.mLogin = Utils.castView(view, R.id.username, "field 'mLogin'", EditText.class);
        view2131362579 = view;
        // Only onTextChanged forwards, so each edit of the username re-evaluates the login button
        // state.
        view2131362579TextWatcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
                target.onLoginCredentialsEdited();
            }

            @Override
            public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
            }

            @Override
            public void afterTextChanged(Editable p0) {
            }
        };
        ((TextView) view).addTextChangedListener(view2131362579TextWatcher);
        // The password uses the same watcher pattern, and both fields share
        // onLoginCredentialsEdited.
        view = Utils.findRequiredView(source, R.id.password, "field 'mPassword' and method 'onLoginCredentialsEdited'");
        target.mPassword = Utils.castView(view, R.id.password, "field 'mPassword'", EditText.class);
        view2131362310 = view;
        view2131362310TextWatcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
                target.onLoginCredentialsEdited();
            }

            @Override
            public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
            }

            @Override
            public void afterTextChanged(Editable p0) {
            }
        };
        ((TextView) view).addTextChangedListener(view2131362310TextWatcher);
        view = Utils.findRequiredView(source, R.id.login_button, "field 'mLoginButton' and method 'onLoginClicked'");
        target.mLoginButton = Utils.castView(view, R.id.login_button, "field 'mLoginButton'", Button.class);
        view2131362203 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onLoginClicked();
            }
        });
        // The web view gets no listener, so it is only assigned and not kept for unbind.
        target.mWebView = Utils.findRequiredViewAsType(source, R.id.web_view, "field 'mWebView'", WebView.class);
        // These four views are bound only for clicks; the activity has no fields for them.
        view = Utils.findRequiredView(source, R.id.contact_us, "method 'onContactUsClick'");
        view2131361927 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onContactUsClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.forgot_password, "method 'onForgotPasswordClick'");
        view2131362067 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onForgotPasswordClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.terms_and_conditions, "method 'onTermsAndConditionsClick'");
        view2131362516 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onTermsAndConditionsClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.privacy_statement, "method 'onPrivacyStatementClick'");
        view2131362359 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onPrivacyStatementClick();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // The local copy lets the activity fields be cleared after this.target is nulled.
        LoginActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRootView = null;
        target.mLoginContainer = null;
        target.mContacts = null;
        target.mLoading = null;
        target.mProgramSiteButton = null;
        target.mLogin = null;
        target.mPassword = null;
        target.mLoginButton = null;
        target.mWebView = null;

        // Listeners are removed through the stored views, because the activity's fields were
        // already cleared above.
        view2131362377.setOnClickListener(null);
        view2131362377 = null;
        ((TextView) view2131362579).removeTextChangedListener(view2131362579TextWatcher);
        view2131362579TextWatcher = null;
        view2131362579 = null;
        ((TextView) view2131362310).removeTextChangedListener(view2131362310TextWatcher);
        view2131362310TextWatcher = null;
        view2131362310 = null;
        view2131362203.setOnClickListener(null);
        view2131362203 = null;
        view2131361927.setOnClickListener(null);
        view2131361927 = null;
        view2131362067.setOnClickListener(null);
        view2131362067 = null;
        view2131362516.setOnClickListener(null);
        view2131362516 = null;
        view2131362359.setOnClickListener(null);
        view2131362359 = null;
    }
}

package com.ixletix.android.campus.domain.login;

import com.ixletix.android.campus.model.login.ServerConfiguration;
import com.ixletix.android.campus.network.dto.GreenlightDTO;
import com.ixletix.android.campus.network.dto.LoginResponse;

import java.net.HttpCookie;

/**
 * Logs the user in and out and holds the current session and server configuration. Results reach
 * the registered listeners.
 */
public interface LoginController {

    /**
     * Logs in with the stored session or credentials.
     */
    void login();

    void login(String username, String password);

    void logout();

    void addListener(LoginCallback<LoginResponse> callback);

    void removeListener(LoginCallback<LoginResponse> callback);

    /**
     * Logs in with the session cookie the SSO page set.
     */
    void onSSOLogin(HttpCookie session);

    LoginResponse getSession();

    GreenlightDTO getGreenLightSession();

    ServerConfiguration getServerConfiguration();

    void clearSession();

    boolean isLoginInProgress();
}

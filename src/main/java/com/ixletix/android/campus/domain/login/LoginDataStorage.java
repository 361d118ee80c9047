/*
 * Read, save and clear for three independent items. LoginDataStorageImpl keeps each one under its
 * own key, and the retrieval tasks call the getters on a worker thread.
 */
package com.ixletix.android.campus.domain.login;

import com.ixletix.android.campus.network.dto.CredentialsDTO;
import com.ixletix.android.campus.network.dto.GreenlightDTO;
import com.ixletix.android.campus.network.dto.LoginResponse;

/**
 * Persistent storage of the login data. Getters return null when nothing is stored.
 */
public interface LoginDataStorage {

    LoginResponse getSession();

    void saveSession(LoginResponse session);

    /**
     * In LoginDataStorageImpl this leaves the green light session and the credentials stored.
     */
    void clearSession();

    GreenlightDTO getGreenLightSession();

    void saveGreenLightSession(GreenlightDTO session);

    void clearGreenLightSession();

    CredentialsDTO getCredentials();

    void saveCredentials(CredentialsDTO credentials);

    void clearCredentials();
}

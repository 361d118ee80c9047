/*
 * Network steps of the login. The callback methods report through LoginCallback, either onSuccess
 * with the result or onError with a LoginException. Only getServerConfiguration blocks and throws;
 * LoginDataRetrievalTask calls it on a worker thread and sends message 102 when it fails.
 */
package com.ixletix.android.campus.domain.login;

import android.support.annotation.WorkerThread;

import com.ixletix.android.campus.model.login.AmazonConfig;
import com.ixletix.android.campus.model.login.ServerConfiguration;
import com.ixletix.android.campus.model.login.exception.LoginException;
import com.ixletix.android.campus.network.dto.GreenlightDTO;
import com.ixletix.android.campus.network.dto.LoginResponse;

/**
 * Network calls of the login.
 */
public interface LoginNetworkController {

    /**
     * Logs in with the session cookie only.
     */
    void login(LoginCallback<LoginResponse> callback);

    /**
     * Credentials login; its result is the LoginResponse session.
     */
    void login(String username, String password, LoginCallback<LoginResponse> callback);

    /**
     * Separate login to the green light service; its result is a GreenlightDTO, which storage
     * keeps apart from the session.
     */
    void loginGreenLight(String username, String password, LoginCallback<GreenlightDTO> callback);

    /**
     * Asks for a green light session without passing any credentials.
     */
    void fetchGreenLightSession(LoginCallback<GreenlightDTO> callback);

    /**
     * Fetches the server configuration; blocks.
     */
    @WorkerThread
    ServerConfiguration getServerConfiguration(AmazonConfig amazonConfig) throws LoginException;
}

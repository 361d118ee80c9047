package com.ixletix.android.campus.data.network;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ixletix.android.campus.domain.login.LoginController;
import com.ixletix.android.campus.domain.network.ErrorResponseHandler;
import com.ixletix.android.campus.model.login.exception.LoginRequiredException;
import com.ixletix.android.campus.util.CampusLogger;

/**
 * Delivers request errors to the request's error listener. An HTTP 401/403 is delivered as
 * LoginRequiredException, like a "login required" answer. When the server rejects the session
 * outside a login, the session is dropped, so that the login screen the callbacks open logs in
 * anew instead of reusing it.
 */
public class ErrorResponseHandlerImpl implements ErrorResponseHandler {

    private static final String TAG = ErrorResponseHandlerImpl.class.getSimpleName();

    private final LoginController mLoginController;

    /**
     * @param requestQueue the queue the requests run on; the handling needs nothing from it.
     */
    public ErrorResponseHandlerImpl(LoginController loginController, RequestQueue requestQueue) {
        mLoginController = loginController;
    }

    @Override
    public void handleError(VolleyError error, Request<?> request) {
        VolleyError result = error instanceof AuthFailureError ? new LoginRequiredException() : error;
        // During a login the error belongs to the login itself, which counts its own attempts.
        if (result instanceof LoginRequiredException && !mLoginController.isLoginInProgress()) {
            CampusLogger.log(TAG, "Session rejected by the server, dropping it");
            mLoginController.clearSession();
        }
        Response.ErrorListener listener = request.getErrorListener();
        if (listener != null) {
            listener.onErrorResponse(result);
        }
    }
}

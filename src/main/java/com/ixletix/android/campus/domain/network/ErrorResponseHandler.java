package com.ixletix.android.campus.domain.network;

import com.android.volley.Request;
import com.android.volley.VolleyError;

/**
 * Handles the error of a request and delivers it to the request's error listener.
 */
public interface ErrorResponseHandler {

    void handleError(VolleyError error, Request<?> request);
}

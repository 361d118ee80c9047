package com.ixletix.android.campus.domain.network;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.fasterxml.jackson.core.type.TypeReference;

/**
 * Turns a network response into the requested type.
 */
public interface ResponseParser {

    /**
     * Returns the response body as text, or null when its charset is not supported.
     */
    String getJson(NetworkResponse response);

    <T> Response<T> parseResponse(NetworkResponse response, TypeReference<T> responseType);
}

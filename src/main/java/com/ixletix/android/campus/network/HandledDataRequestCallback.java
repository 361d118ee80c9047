/*
 * Base Volley listener that screens each response before a subclass sees it. A null response, or a
 * BaseResponse whose body is null or empty, becomes an EmptyResultException, and a BaseResponse
 * with a false status becomes an UnknownResponseException; both are routed through
 * onErrorResponse. Any other non-null response reaches onSuccess. Cached JSON can be replayed
 * through deliverCacheResponse, which parses it and passes a non-null result to onCacheResponse.
 */
package com.ixletix.android.campus.network;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.fasterxml.jackson.core.type.TypeReference;
import com.ixletix.android.campus.network.dto.BaseResponse;
import com.ixletix.android.campus.network.error.EmptyResultException;
import com.ixletix.android.campus.network.error.UnknownResponseException;
import com.ixletix.android.campus.network.json.JsonMapper;

public abstract class HandledDataRequestCallback<T>
        implements Response.Listener<T>, Response.ErrorListener {


    @Override
    public void onResponse(T response) {
        if (response == null) {
            onErrorResponse(new EmptyResultException());
            return;
        }

        // Only BaseResponse carries a status and body to validate; other types skip these checks.
        if (response instanceof BaseResponse) {
            BaseResponse baseResponse = (BaseResponse) response;
            // The body check runs first, so a response with an empty body reports empty even when
            // its status is true.
            if (baseResponse.body == null || baseResponse.body.length == 0) {
                onErrorResponse(new EmptyResultException());
                return;
            }

            if (baseResponse.status == true) {
                onSuccess(response);
            } else {
                onErrorResponse(new UnknownResponseException());
            }
            return;
        }

        onSuccess(response);
    }

    /**
     * Does nothing by default, so errors are silently dropped unless a subclass overrides this.
     */
    @Override
    public void onErrorResponse(VolleyError error) {
    }

    public abstract void onSuccess(T result);


    public void deliverCacheResponse(String cacheEntryData, TypeReference<T> typeReference) {
        // Null or empty cache data is skipped, so nothing is parsed and onCacheResponse is not
        // called.
        if (TextUtils.isEmpty(cacheEntryData)) {
            return;
        }

        T response = JsonMapper.object(cacheEntryData, typeReference);
        // A null result from JsonMapper is dropped, which keeps the @NonNull contract of
        // onCacheResponse.
        if (response != null) {
            onCacheResponse(response);
        }
    }

    public void onCacheResponse(@NonNull T cacheResponse) {
    }
}

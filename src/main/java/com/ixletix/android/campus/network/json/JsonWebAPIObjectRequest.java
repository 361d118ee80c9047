/*
 * Adds an "Api-key" header to every request, built on JsonObjectRequest. Its getHeaders starts
 * from the parent's headers, which are the custom headers or Volley's defaults. Its Builder
 * carries the key and builds this subclass with the same checks and body-or-params choice as the
 * parent.
 */
package com.ixletix.android.campus.network.json;

import com.android.volley.AuthFailureError;
import com.fasterxml.jackson.core.type.TypeReference;
import com.ixletix.android.campus.domain.network.ErrorResponseHandler;
import com.ixletix.android.campus.domain.network.ResponseParser;
import com.ixletix.android.campus.network.HandledDataRequestCallback;

import java.util.HashMap;
import java.util.Map;

public class JsonWebAPIObjectRequest<T> extends JsonObjectRequest<T> {

    private String apiKey;

    private JsonWebAPIObjectRequest(int method,
                                    String url,
                                    Map<String,String> optionalHeaders,
                                    String requestBody,
                                    TypeReference<T> responseType,
                                    ResponseParser responseParser,
                                    ErrorResponseHandler errorResponseHandler,
                                    HandledDataRequestCallback<T> callback,
                                    boolean shouldCacheThisRequest,
                                    String apiKey) {


        // Body variant. As in the parent, params are not kept, so the cache key is the URL alone.
        super(method, url, optionalHeaders, requestBody, responseType, responseParser, errorResponseHandler, callback, shouldCacheThisRequest);

        this.apiKey = apiKey;
    }

    private JsonWebAPIObjectRequest(int method,
                      String url,
                      Map<String, String> optionalParams,
                      Map<String,String> optionalHeaders,
                      TypeReference<T> responseType,
                      ResponseParser responseParser,
                      ErrorResponseHandler errorResponseHandler,
                      HandledDataRequestCallback<T> callback,
                      boolean shouldCacheThisRequest,
                      String apiKey) {

        // Params variant. The parent's request body stays null, so the params are form-encoded.
        super(method, url, optionalParams, optionalHeaders, responseType, responseParser, errorResponseHandler, callback, shouldCacheThisRequest);

        this.apiKey = apiKey;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {

        Map<String, String> superParams = super.getHeaders();

        Map<String, String> params = new HashMap<>();
        // The key is added first, and the putAll below runs after it, so an "Api-key" entry in the
        // custom headers would replace this value.
        params.put("Api-key", apiKey);

        if (superParams != null) {
            params.putAll(superParams);
        }

        return params;
    }

    public static final class Builder<T> extends JsonObjectRequest.Builder<T> {

        private String apiKey;

        /**
         * Returns the parent builder type. Later chained calls still end in this class's build,
         * because the object is still this Builder. The key is not checked, so it may be null.
         */
        public JsonObjectRequest.Builder setApiKey(String apiKey) {
            this.apiKey = apiKey;
            return this;
        }

        @Override
        public JsonWebAPIObjectRequest<T> build() {
            // Uses the parent's checks, and the API key is not among them.
            checkParameters();

            if (mRequestBody != null) {
                return new JsonWebAPIObjectRequest<>(mMethod, mUrl, mHeaders, mRequestBody, mResponseType, mResponseParser, mErrorResponseHandler, mCallback, mCache, apiKey);
            } else {
                return new JsonWebAPIObjectRequest<>(mMethod, mUrl, mParams, mHeaders, mResponseType, mResponseParser, mErrorResponseHandler, mCallback, mCache, apiKey);
            }
        }
    }
}

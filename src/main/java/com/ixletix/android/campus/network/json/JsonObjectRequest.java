/*
 * Volley request that sends either a raw string body or form-encoded parameters, with optional
 * custom headers. The response goes through a ResponseParser to become a T. Successful parses with
 * raw JSON are passed to CacheHelper, results go to the callback, and errors go to an
 * ErrorResponseHandler. The Builder checks the required settings and picks the constructor based
 * on whether a body was set.
 */
package com.ixletix.android.campus.network.json;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.fasterxml.jackson.core.type.TypeReference;
import com.ixletix.android.campus.domain.network.ErrorResponseHandler;
import com.ixletix.android.campus.domain.network.ResponseParser;
import com.ixletix.android.campus.network.HandledDataRequestCallback;
import com.ixletix.android.campus.util.CacheHelper;
import com.ixletix.android.campus.util.CampusLogger;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

public class JsonObjectRequest<T> extends Request<T> {

    /**
     * Charset for request.
     */
    private static final String PROTOCOL_CHARSET = "utf-8";

    private static final String TAG = "NETWORK";
    private static boolean USE_DEBUG = true;

    /**
     * When null, getBody falls back to form-encoding mParams. The body constructor sets it, and
     * the params constructor leaves it null.
     */
    private String mRequestBody = null;

    /**
     * The same callback is also handed to Volley as the error listener, but deliverError below
     * sends errors to mErrorResponseHandler instead.
     */
    private final Response.Listener<T> mListener;

    private final ResponseParser mResponseParser;
    private final ErrorResponseHandler mErrorResponseHandler;

    private final Map<String, String> mParams;
    private final Map<String, String> mHeaders;
    private final TypeReference<T> mResponseType;

    /**
     *
     * @param method http method (GET, POST, etc)
     * @param url target url
     * @param callback called in case of error and success
     */
    JsonObjectRequest(int method,
                      String url,
                      Map<String,String> optionalHeaders,
                      String requestBody,
                      TypeReference<T> responseType,
                      ResponseParser responseParser,
                      ErrorResponseHandler errorResponseHandler,
                      HandledDataRequestCallback<T> callback,
                      boolean shouldCacheThisRequest) {
        // The callback is passed to Request as its error listener.
        super(method, url, callback);
        setShouldCache(shouldCacheThisRequest);
        this.mResponseType = responseType;
        this.mRequestBody = requestBody;
        this.mListener = callback;
        // With mParams null, getParams returns null and the cache key is the bare URL.
        this.mParams = null;
        this.mHeaders = optionalHeaders;
        this.mResponseParser = responseParser;
        this.mErrorResponseHandler = errorResponseHandler;

        CampusLogger.log(TAG, url);
    }

    JsonObjectRequest(int method,
                      String url,
                      Map<String, String> optionalParams,
                      Map<String,String> optionalHeaders,
                      TypeReference<T> responseType,
                      ResponseParser responseParser,
                      ErrorResponseHandler errorResponseHandler,
                      HandledDataRequestCallback<T> callback,
                      boolean shouldCacheThisRequest) {
        // mRequestBody keeps its null default here, so getBody encodes mParams.
        super(method, url, callback);

        setShouldCache(shouldCacheThisRequest);
        this.mResponseType = responseType;
        this.mParams = optionalParams;
        this.mHeaders = optionalHeaders;
        this.mListener = callback;
        this.mResponseParser = responseParser;
        this.mErrorResponseHandler = errorResponseHandler;

        CampusLogger.log(TAG, url);
    }

    @Override
    protected void deliverResponse(T response) {
        // The Builder does not require a callback, so a response may have nowhere to go.
        if (mListener != null) {
            mListener.onResponse(response);
        }
    }

    @Override
    public void deliverError(VolleyError error) {
        // The handler receives the failed request itself along with the error.
        mErrorResponseHandler.handleError(error, this);
    }

    @Override
    public Map<String, String> getParams() throws AuthFailureError {

        if (mParams != null) {

            // only parameter names are logged, values may hold credentials
            StringBuilder paramsBuilder = new StringBuilder();
            for (Map.Entry<String, String> param: mParams.entrySet()) {
                // The "&" goes only between entries. For {user=a, pass=b} the log reads
                // "user=***&pass=***", in the map's iteration order.
                paramsBuilder.append(paramsBuilder.length() > 0 ? "&" : "");
                paramsBuilder.append(param.getKey());
                paramsBuilder.append("=");
                paramsBuilder.append("***");
            }

            CampusLogger.log("Info", "loading params: [" + paramsBuilder.toString() + "]");
        }

        return mParams;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // Custom headers replace Volley's defaults outright; they are not merged with them.
        if (mHeaders != null) {
            return mHeaders;
        } else {
            return super.getHeaders();
        }
    }

    /**
     * Returns body bytes: the raw request body if one was set, otherwise the
     * url-encoded parameters, or null when there are none.
     * @see #getParams()
     * @see #getParamsEncoding()
     * @throws com.android.volley.AuthFailureError in the event of auth failure
     */
    @Override
    public byte[] getBody() throws AuthFailureError {
        // A raw body takes priority, and parameters are only encoded when no body was set.
        if (mRequestBody == null) {
            Map<String, String> params = getParams();
            // An empty parameter map gives a null body, the same as having no parameters.
            if (params != null && params.size() > 0) {
                return encodeParameters(params, getParamsEncoding());
            } else {
                return null;
            }
        }

        try {
            // The raw body is always encoded as UTF-8, whatever getParamsEncoding returns.
            return mRequestBody.getBytes(PROTOCOL_CHARSET);
        } catch (UnsupportedEncodingException uee) {
            CampusLogger.logE(TAG, "Unsupported Encoding while trying to get the bytes of %s using %s" + mRequestBody + PROTOCOL_CHARSET);
            return null;
        }
    }

    /**
     * Converts <code>params</code> into an application/x-www-form-urlencoded encoded string.
     */
    private byte[] encodeParameters(Map<String, String> params, String paramsEncoding) {

        // Keys and values are URL-encoded and each pair ends with '&'. With UTF-8, {q=a b} becomes
        // "q=a+b&".
        StringBuilder encodedParams = new StringBuilder();

        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                encodedParams.append(URLEncoder.encode(entry.getKey(), paramsEncoding));
                encodedParams.append('=');
                encodedParams.append(URLEncoder.encode(entry.getValue(), paramsEncoding));
                encodedParams.append('&');
            }
            return encodedParams.toString().getBytes(paramsEncoding);
        } catch (UnsupportedEncodingException uee) {
            // An unknown encoding name becomes an unchecked exception, so getBody does not catch
            // it.
            throw new RuntimeException("Encoding not supported: " + paramsEncoding, uee);
        }
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {

        // The parser turns the network bytes into a Response of the requested type. A failed parse
        // is returned as is and nothing is cached.
        Response<T> parseResponse =  mResponseParser.parseResponse(response, mResponseType);

        // Only successful parses with non-empty raw JSON are cached. The key is the URL when
        // mParams is null, otherwise the URL followed by mParams.toString().
        if (parseResponse.isSuccess()) {
            String rawJson = mResponseParser.getJson(response);
            if (rawJson != null && rawJson.length() > 0) {
                CacheHelper.getInstance().storeIfSupported(mParams == null ? getUrl() : getUrl() + mParams, rawJson, parseResponse.result);
            }
        }

        return parseResponse;
    }

    /**
     * Collects request settings through chained setters. The fields are package-private so the Web
     * API builder subclass can pass them to its own constructors.
     */
    public static class Builder<T> {

        protected HandledDataRequestCallback<T> mCallback;
        ErrorResponseHandler mErrorResponseHandler;
        int mMethod;
        String mUrl, mRequestBody;
        Map<String, String> mParams, mHeaders;
        TypeReference<T> mResponseType;
        ResponseParser mResponseParser;
        boolean mCache;

        public Builder setCache(boolean cache) {
            mCache = cache;
            return this;
        }

        public Builder setMethod(int method) {
            this.mMethod = method;
            return this;
        }

        public Builder setUrl(String url) {
            this.mUrl = url;
            return this;
        }

        public Builder setRequestBody(String body) {
            this.mRequestBody = body;
            return this;
        }

        public Builder setResponseParser(ResponseParser parser) {
            this.mResponseParser = parser;
            return this;
        }

        public Builder setErrorResponseHandler(ErrorResponseHandler handler) {
            this.mErrorResponseHandler = handler;
            return this;
        }

        public Builder setResponseType(TypeReference<T> responseType) {
            this.mResponseType = responseType;
            return this;
        }

        public Builder setCallback(HandledDataRequestCallback<T> callback) {
            this.mCallback = callback;
            return this;
        }

        public Builder setParams(Map<String,String> params) {
            this.mParams = params;
            return this;
        }

        public Builder setHeaders(Map<String, String> headers) {
            this.mHeaders = headers;
            return this;
        }

        /**
         * When a body is set, any params given to the builder are dropped, because the body
         * constructor sets mParams to null.
         */
        public JsonObjectRequest<T> build() {

            checkParameters();

            if (mRequestBody != null) {
                return new JsonObjectRequest<>(mMethod, mUrl, mHeaders, mRequestBody, mResponseType, mResponseParser, mErrorResponseHandler, mCallback, mCache);
            } else {
                return new JsonObjectRequest<>(mMethod, mUrl, mParams, mHeaders, mResponseType, mResponseParser, mErrorResponseHandler, mCallback, mCache);
            }
        }

        /**
         * Only the URL, response type, parser and error handler are required. The method defaults
         * to 0, which Volley treats as GET, and the callback may stay null.
         */
        void checkParameters() {
            if (mUrl == null || mUrl.length() == 0) {
                throw new IllegalArgumentException("Url cannot be null or empty");
            }

            if (mResponseType == null) {
                throw new IllegalArgumentException("Response type cannot be null");
            }

            if (mResponseParser == null) {
                throw new IllegalStateException("Response parser cannot be null");
            }

            if (mErrorResponseHandler == null) {
                throw new IllegalStateException("Error response handler cannot be null");
            }
        }
    }
}

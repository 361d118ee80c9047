package com.ixletix.android.campus.data.network;

import android.text.TextUtils;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.ixletix.android.campus.domain.network.ResponseParser;
import com.ixletix.android.campus.model.login.exception.LoginRequiredException;
import com.ixletix.android.campus.network.error.EmptyResultException;
import com.ixletix.android.campus.network.json.JsonMapper;
import com.ixletix.android.campus.util.CampusLogger;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

/**
 * {@link ResponseParser} implementation that parses <code>JSON
 * </code> responses into POJOs.
 */
public class JsonResponseParser implements ResponseParser {

    private static final String TAG = JsonResponseParser.class.getSimpleName();
    private static final String ERROR_MESSAGE_UNAUTHORIZED = "user_login_required";
    private static final String ERROR_AUTHENTICATION_FAILED = "user_authentication_failed";

    /**
     * Gets json string from {@link NetworkResponse}.
     *
     * @param response response
     * @return json string
     */
    @Override
    public String getJson(final NetworkResponse response) {
        try {
            // The charset comes from the Content-Type header. Volley's
            // HttpHeaderParser.parseCharset falls back to ISO-8859-1 when the header names none.
            return new String(response.data, HttpHeaderParser.parseCharset(response.headers));
        } catch (UnsupportedEncodingException e) {
            CampusLogger.logE(TAG, e.getMessage());
        }
        // Null means the charset is not supported. parseResponse turns this into a ParseError.
        return null;
    }

    /**
     * Parses the string json response from a networking request when the response
     * type need to be found through Jackson TypeReference.
     *
     * @param response     response
     * @param responseType type of generic response
     * @return parsed response
     */
    @Override
    public <T> Response<T> parseResponse(final NetworkResponse response,
                                         final TypeReference<T> responseType) {

        if (response == null) {
            return Response.error(new EmptyResultException());
        }
        try {

            String jsonString = getJson(response);
            CampusLogger.log(TAG, jsonString);

            if (jsonString == null) {
                return Response.error(new ParseError());
            }

            // This is a substring match on the raw body. Any response that contains either marker
            // anywhere, even inside a field value, becomes LoginRequiredException before JSON
            // mapping is tried.
            if (!TextUtils.isEmpty(jsonString)
                    && (jsonString.contains(ERROR_MESSAGE_UNAUTHORIZED)
                    || jsonString.contains(ERROR_AUTHENTICATION_FAILED))) {
                return Response.error(new LoginRequiredException());
            }

            // A bare "OK" body is not JSON, so it is returned as the result without going through
            // the mapper.
            if (jsonString.equals("OK")) {
                return Response.success((T) jsonString, HttpHeaderParser.parseCacheHeaders(response));
            }

            T res = JsonMapper.objectOrThrow(jsonString, responseType);
            return Response.success(res, HttpHeaderParser.parseCacheHeaders(response));
        } catch (JsonMappingException e) {
            // When the json fails to deserialize.
            CampusLogger.log(TAG, e.toString());
            // JsonMappingException and JsonParseException both extend IOException. They must stay
            // caught before the IOException clause, or they would no longer compile as separate
            // handlers.
            return Response.error(new ParseError(e));
        } catch (JsonParseException e) {
            // When the json fails to parse.
            CampusLogger.logE(TAG, e.toString());
            return Response.error(new ParseError(e));
        } catch (IOException e) {
            CampusLogger.logE(TAG, e.toString());
            return Response.error(new ParseError(e));
        }
    }
}

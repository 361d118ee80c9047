package com.ixletix.android.campus.network.util;

import android.content.Context;

import com.ixletix.android.campus.CampusConfig;
import com.ixletix.android.campus.network.json.JsonMapper;
import com.ixletix.android.campus.util.CampusLogger;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Request parameters, built in the order they are added.
 */
public final class VolleyParams {

    private static final String TAG = VolleyParams.class.getSimpleName();

    private VolleyParams() {
    }

    public static final class Builder {

        private final Map<String, String> mParams = new LinkedHashMap<>();

        /**
         * Adds the parameter; a null value adds nothing.
         */
        public Builder addParam(String key, String value) {
            if (value != null) {
                mParams.put(key, value);
            }
            return this;
        }

        /**
         * Adds the parameter with the value's text, for numbers and the like.
         */
        public Builder addCastParam(String key, Object value) {
            return addParam(key, value == null ? null : String.valueOf(value));
        }

        /**
         * Adds the parameter only when the value is not null.
         */
        public Builder addIfNotNull(String key, String value) {
            return addParam(key, value);
        }

        /**
         * Adds the object as JSON text.
         */
        public Builder addJsonObject(String key, Object object) {
            return addParam(key, JsonMapper.string(object));
        }

        /**
         * Adds "userid" with the id of the logged in user.
         */
        public Builder addUserId(Context context) {
            return addParam("userid", CampusConfig.getInstance(context).getUserIdString());
        }

        public Builder addParams(Map<String, String> params) {
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    addParam(entry.getKey(), entry.getValue());
                }
            }
            return this;
        }

        /**
         * Returns the parameters as "key=value" pairs joined by "&"; as a URL query (with a leading
         * "?" and URL-encoded) when asQuery is true.
         */
        public String getParamsAs(boolean asQuery) {
            StringBuilder builder = new StringBuilder();
            try {
                for (Map.Entry<String, String> entry : mParams.entrySet()) {
                    builder.append(builder.length() == 0 ? (asQuery ? "?" : "") : "&");
                    builder.append(asQuery ? URLEncoder.encode(entry.getKey(), "UTF-8") : entry.getKey());
                    builder.append('=');
                    builder.append(asQuery ? URLEncoder.encode(entry.getValue(), "UTF-8") : entry.getValue());
                }
            } catch (UnsupportedEncodingException e) {
                CampusLogger.logE(TAG, e.getMessage());
            }
            return builder.toString();
        }

        public Map<String, String> build() {
            return new LinkedHashMap<>(mParams);
        }
    }
}

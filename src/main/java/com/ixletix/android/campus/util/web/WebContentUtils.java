package com.ixletix.android.campus.util.web;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public final class WebContentUtils {
    private WebContentUtils() {
    }

    @NonNull
    public static String getContentTypeFrom(@Nullable String html) {
        // Null or empty HTML, or HTML matching no marker, yields "page". The checks run in order,
        // so HTML containing both "oyster" and ".mp4" is labelled "oyster".
        String result = "page";
        if (TextUtils.isEmpty(html)) {
            return result;
        }
        if (html.contains("gd") && html.contains("guided-discussion")) {
            result = "blt";
        } else if (html.contains("wufoo") && html.contains("scripts") &&
                html.contains("embed") && html.contains("form.js")) {
            result = "wufoo";
        } else if (html.contains("flipbook-header")) {
            result = "flipbook";
        } else if (html.contains("oyster")) {
            result = "oyster";
        } else if (html.contains(".mp4") || html.contains(".webm")) {
            result = "video";
        }
        return result;
    }

    public static String getUrlWithoutParams(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        } else {
            // Cuts at the first ?, so a#b?c becomes a#b. Null and empty input come back unchanged.
            return url.contains("?") ? url.substring(0, url.indexOf("?")) : url;
        }
    }

    public static Map<String, String> parseParametersFrom(String url) {
        Map<String, String> parameters = new HashMap<>();
        if (!TextUtils.isEmpty(url) && url.contains("?")) {
            // Example: x?a=1&b&c=&d=2=3 gives {a=1, d=2}. Here b has no =, c= splits to a single
            // element, and only the text between the first and second = is kept. Repeated keys
            // keep the last value, and no decoding is done.
            String[] parametersArray = url.substring(url.indexOf("?") + 1).split("&");
            for (String parameter : parametersArray) {
                if (parameter.contains("=")) {
                    String[] pairs = parameter.split("=");
                    if (pairs.length > 1) {
                        parameters.put(pairs[0], pairs[1]);
                    }
                }
            }
        }
        return parameters;
    }
}

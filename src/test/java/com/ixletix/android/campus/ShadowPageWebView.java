package com.ixletix.android.campus;

import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Method;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The tests' web view (robolectric.properties). Robolectric's runs no script; this one, as a
 * browser does, reports a page loaded from data as loaded (onPageStarted, onPageFinished), and
 * runs the one page call the offline download makes to read its prepared page: handing the inner
 * HTML of an element of the loaded page to a JavaScript interface of the app,
 * "javascript:window.{interface}.{method}(document.getElementsByTagName('{tag}')[0].innerHTML);".
 */
@Implements(WebView.class)
public class ShadowPageWebView extends ShadowWebView {

    private static final Pattern INNER_HTML_CALL = Pattern.compile(
            "javascript:window\\.(\\w+)\\.(\\w+)\\(document\\.getElementsByTagName\\('(\\w+)'\\)\\[0\\]\\.innerHTML\\);?");

    @Implementation
    @Override
    protected void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
        performSuccessfulPageLoadClientCallbacks();
        super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
        performNoPageLoadClientCallbacks();
    }

    @Implementation
    @Override
    protected void loadUrl(String url, Map<String, String> headers) {
        super.loadUrl(url, headers);
        Matcher call = INNER_HTML_CALL.matcher(url);
        if (!call.matches() || getLastLoadDataWithBaseURL() == null || getJavascriptInterface(call.group(1)) == null) {
            return;
        }
        Element element = Jsoup.parse(getLastLoadDataWithBaseURL().data).getElementsByTag(call.group(3)).first();
        Object target = getJavascriptInterface(call.group(1));
        try {
            Method method = target.getClass().getMethod(call.group(2), String.class);
            if (method.isAnnotationPresent(JavascriptInterface.class)) {
                method.setAccessible(true);
                method.invoke(target, element == null ? null : element.html());
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}

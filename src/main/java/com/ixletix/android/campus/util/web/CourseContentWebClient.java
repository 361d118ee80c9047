package com.ixletix.android.campus.util.web;

import android.graphics.Bitmap;
import android.os.Handler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixletix.android.campus.util.CampusLogger;
import com.ixletix.android.campus.util.FileDownloadHandler;

import java.util.Map;

public class CourseContentWebClient extends WebViewClient {
    private static final int MAX_LOADING_TIMEOUT_SEC = 15;
    private CourseContentWebClientCallback mCallback;
    private Handler mGlobalHandler;
    /**
     * True from the first delayed onPageFinished until a prepare task runs. It keeps later finish
     * events from re-arming the cap and lets resource loads restart the quiet timer.
     */
    private boolean mTaskLaunched;
    private Runnable mMaxLoadingTimeoutTask;
    private Runnable mLastUpdateWatcherTask;
    private boolean mShouldDelayPageDisplay;

    public CourseContentWebClient(CourseContentWebClientCallback callback) {
        this(callback, true);
    }

    public CourseContentWebClient(CourseContentWebClientCallback callback, boolean shouldDelayPageDisplay) {
        mCallback = callback;
        // A no-argument Handler binds to the Looper of the constructing thread, so the client must
        // be created on a thread with a Looper, normally the main thread, and the timers run
        // there.
        mGlobalHandler = new Handler();
        // Both timers have identical bodies but are separate Runnable instances, so each can be
        // cancelled or rescheduled by reference without touching the other.
        mMaxLoadingTimeoutTask = getPagePrepareTask();
        mLastUpdateWatcherTask = getPagePrepareTask();
        mShouldDelayPageDisplay = shouldDelayPageDisplay;
    }

    private Runnable getPagePrepareTask() {
        return () -> {
            // Cancelling both first means the timer that fires first wins and the other cannot
            // report a second time. Example: if resources load every 2 s, the 4 s timer keeps
            // being pushed back and the 15 s cap fires instead.
            mGlobalHandler.removeCallbacks(mMaxLoadingTimeoutTask);
            mGlobalHandler.removeCallbacks(mLastUpdateWatcherTask);
            mCallback.onPagePrepared();
            mTaskLaunched = false;
        };
    }

    @Override
    public void onPageStarted(final WebView view, final String url, final Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        CampusLogger.log("info", "onPageStarted");
    }

    @Override
    public void onPageFinished(final WebView view, final String url) {
        super.onPageFinished(view, url);
        CampusLogger.log("info", "onPageFinished");
        if (!mTaskLaunched && mShouldDelayPageDisplay) {
            mTaskLaunched = true;
            // 15 * 1000 gives a 15000 ms upper bound on waiting for loading to settle.
            mGlobalHandler.postDelayed(mMaxLoadingTimeoutTask, MAX_LOADING_TIMEOUT_SEC * 1000);
        } else if (!mShouldDelayPageDisplay) {
            mCallback.onPagePrepared();
        }
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        super.onLoadResource(view, url);
        CampusLogger.log("info", "onLoadResource: " + url);
        // Each resource load pushes the quiet-period check 4000 ms further out. Loads that happen
        // before the first finish event are ignored.
        if (mTaskLaunched && mShouldDelayPageDisplay) {
            mGlobalHandler.removeCallbacks(mLastUpdateWatcherTask);
            mGlobalHandler.postDelayed(mLastUpdateWatcherTask, 4000);
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(final WebView view, String url) {
        String urlWithoutParams = WebContentUtils.getUrlWithoutParams(url);
        Map<String, String> parametersMap = WebContentUtils.parseParametersFrom(url);
        switch (urlWithoutParams) {
            case "call://enterPresentationMode":
                mCallback.onPresentationMode(true, parametersMap);
                return true;
            case "call://exitPresentationMode":
                mCallback.onPresentationMode(false, parametersMap);
                return true;
            case "call://changeOrientation/landscape":
                mCallback.onScreenOrientationChange(ScreenOrientation.landscape, parametersMap);
                return true;
            case "call://changeOrientation/portrait":
                mCallback.onScreenOrientationChange(ScreenOrientation.portrait, parametersMap);
                return true;
            case "call://cameraClickedButtonPressed":
                mCallback.onCameraButtonPressed(parametersMap);
                return true;
        }

        // Any other URL is downloaded only if the handler can resolve it as a file. True is
        // returned either way, so the WebView never navigates on its own.
        FileDownloadHandler fileDownloadHandler = new FileDownloadHandler(null, view.getContext(), url);
        if (fileDownloadHandler.canResolveFileUrl()) {
            fileDownloadHandler.load();
        }
        return true;
    }

    public interface CourseContentWebClientCallback {
        void onPagePrepared();

        void onPresentationMode(boolean presentation, Map<String, String> additionalData);

        void onScreenOrientationChange(ScreenOrientation screenOrientation, Map<String, String> additionalData);

        void onCameraButtonPressed(Map<String, String> additionalData);
    }

    public enum ScreenOrientation {
        landscape,
        portrait
    }
}

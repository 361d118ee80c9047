package com.ixletix.android.campus.view.web;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;

/**
 * Shows a web page's fullscreen video. When the page asks for fullscreen the page content is
 * hidden and the video view is put in the video container; leaving fullscreen, by the page or by
 * back, reverses that. Each switch is reported to the ToggledFullscreenCallback.
 */
public class VideoEnabledWebChromeClient extends WebChromeClient {

    private final View mNonVideoView;
    private final ViewGroup mVideoView;
    private final View mLoadingView;
    private final VideoEnabledWebView mWebView;
    private View mCustomView;
    private CustomViewCallback mCustomViewCallback;
    private ToggledFullscreenCallback mToggledFullscreenCallback;

    /**
     * @param nonVideoView the page content, hidden while a video is fullscreen
     * @param videoView    a ViewGroup that receives the fullscreen video
     * @param loadingView  shown while the video loads, or null for the default
     * @param webView      the web view this client is set on
     */
    public VideoEnabledWebChromeClient(View nonVideoView, View videoView, View loadingView, VideoEnabledWebView webView) {
        mNonVideoView = nonVideoView;
        mVideoView = (ViewGroup) videoView;
        mLoadingView = loadingView;
        mWebView = webView;
    }

    public void setOnToggledFullscreen(ToggledFullscreenCallback callback) {
        mToggledFullscreenCallback = callback;
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        mCustomView = view;
        mCustomViewCallback = callback;
        mNonVideoView.setVisibility(View.INVISIBLE);
        mVideoView.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mVideoView.setVisibility(View.VISIBLE);
        if (mToggledFullscreenCallback != null) {
            mToggledFullscreenCallback.toggledFullscreen(true);
        }
    }

    @Override
    public void onHideCustomView() {
        if (mCustomView == null) {
            return;
        }
        mVideoView.setVisibility(View.INVISIBLE);
        mVideoView.removeView(mCustomView);
        mNonVideoView.setVisibility(View.VISIBLE);
        mCustomView = null;
        if (mCustomViewCallback != null) {
            mCustomViewCallback.onCustomViewHidden();
            mCustomViewCallback = null;
        }
        if (mToggledFullscreenCallback != null) {
            mToggledFullscreenCallback.toggledFullscreen(false);
        }
    }

    @Override
    public View getVideoLoadingProgressView() {
        return mLoadingView != null ? mLoadingView : super.getVideoLoadingProgressView();
    }

    /**
     * Back first leaves a fullscreen video, then goes back in the page history.
     *
     * @return true if back was handled here
     */
    public boolean onBackPressed() {
        if (mCustomView != null) {
            onHideCustomView();
            return true;
        }
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return false;
    }

    public interface ToggledFullscreenCallback {
        void toggledFullscreen(boolean fullscreen);
    }
}

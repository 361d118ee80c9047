/*
 * Shows one card of native content as HTML in a WebView. onCreate picks the card at cardPosition
 * from the NativeContentHelper singleton. onViewCreated builds the HTML, adds the WebView and
 * shows any downloads. setUserVisibleHint resumes or pauses the WebView, and while visible it
 * tells the listener the card is completed and that the next button may be enabled.
 */
package com.ixletix.android.campus.ui.native_content.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;

import butterknife.BindView;

import com.ixletix.android.campus.R;
import com.ixletix.android.campus.model.native_content.NativeContentDataItem;
import com.ixletix.android.campus.model.native_content.NativeContentDownloadItem;
import com.ixletix.android.campus.model.native_content.NativeContentItem;
import com.ixletix.android.campus.util.NativeContentHelper;
import com.ixletix.android.campus.util.NativeContentUtils;
import com.ixletix.android.campus.view.native_content.NativeContentDownloadView;
import com.zalnevex.autobundle.AutoBundleField;

import java.util.List;

public class NativeContentHtmlFragment extends NativeContentBaseFragment {
    private NativeContentItem mContentItem;
    private NativeContentDataItem mContentDataItem;
    private WebView mWebView;

    /**
     * Filled from the fragment arguments by the AutoBundle bind call in onCreate. It is the index
     * of this card in the helper's data list.
     */
    @AutoBundleField
    protected int cardPosition;

    @BindView(R.id.layout)
    protected FrameLayout mContentLayout;

    @BindView(R.id.download_view)
    protected NativeContentDownloadView mDownloadView;

    @Override
    public void onCreate() {
        // This must run before cardPosition is read below.
        NativeContentHtmlFragmentAutoBundle.bind(this, this.getArguments());

        // With no data loaded, both items stay null and initView later shows nothing.
        if (NativeContentHelper.getInstance().getNativeContentData() == null) {
            return;
        }

        mContentItem = NativeContentHelper.getInstance().getContentItem();
        // get throws if cardPosition is outside the list.
        mContentDataItem = NativeContentHelper.getInstance().getNativeContentData().get(cardPosition);

        // If the card is already visible at creation, it is reported as completed right away. Any
        // exception from the listener calls is printed and swallowed so creation still finishes.
        if (getUserVisibleHint()) {
            try {
                mOnNativeBltListener.onNextButtonEnabled(cardPosition, true);
                mOnNativeBltListener.onCardCompleted(cardPosition);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected int getContentId() {
        return R.layout.fragment_native_content_html;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initView();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser) {
            // The WebView exists only after initView has run, so it may still be null here.
            if (mWebView != null) {
                mWebView.onResume();
            }

            if (mOnNativeBltListener != null) {
                mOnNativeBltListener.onNextButtonEnabled(cardPosition, true);
                mOnNativeBltListener.onCardCompleted(cardPosition);
            }
        } else {
            if (mWebView != null) {
                mWebView.onPause();
            }
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initView() {
        // This guard covers the case where onCreate returned early because there was no data.
        if (mContentDataItem == null) {
            return;
        }

        String content = mContentDataItem.getDescription();
        // The link is appended only when both the URL and its text are non-empty. For example,
        // description "<p>Hi</p>", URL "u" and text "Go" give "<p>Hi</p><br><a href="u">Go</a>".
        if (!TextUtils.isEmpty(mContentDataItem.getMediaUrl())
                && !TextUtils.isEmpty(mContentDataItem.getMediaUrlDisplayText())) {
            content = content + "<br><a href=\""
                    + mContentDataItem.getMediaUrl()
                    + "\">"
                    + mContentDataItem.getMediaUrlDisplayText()
                    + "</a>";
        }

        // Cards of CARNEGIE_HALL_TYPE first pass through
        // NativeContentUtils.getNativeContentHtmlText and use the two-argument overload with true;
        // every other type uses the one-argument form.
        if (mContentItem.getType() == NativeContentItem.CARNEGIE_HALL_TYPE) {
            content = NativeContentUtils.getNativeContentHtmlText(content);
            mWebView = getWebViewWithContent(content, true);
        } else {
            mWebView = getWebViewWithContent(content);
        }
        mContentLayout.addView(mWebView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        List<NativeContentDownloadItem> downloads = mContentDataItem.getDownloads();
        // The download view is made visible only for a non-empty list; otherwise its visibility is
        // left as the layout sets it.
        if (downloads != null && !downloads.isEmpty()) {
            mDownloadView.setVisibility(View.VISIBLE);
            mDownloadView.setDownloads(downloads);
        }
    }
}

/*
 * Base for toolbar fragments that provides a loading overlay, an empty-state card and a popup
 * progress dialog. onViewCreated takes these views from the layout or inflates them into the root
 * unless a class annotation opts out. When it inflates the loader, it listens to the window's app
 * bar so the indicator's bottom padding follows the bar's height and scroll offset. onDestroyView
 * detaches that listener and dismisses the dialog; subclasses supply getTitle and loadData.
 */
package com.ixletix.android.campus.ui.base.fragment;

import android.os.Bundle;
import android.support.annotation.StringRes;
import android.support.design.widget.AppBarLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.ixletix.android.campus.CampusConfig;
import com.ixletix.android.campus.R;
import com.ixletix.android.campus.domain.misc.BaseInterface;
import com.ixletix.android.campus.domain.misc.EmptyResultInterface;
import com.ixletix.android.campus.domain.misc.EmptyScreenLayout;
import com.ixletix.android.campus.domain.misc.LoadingInterface;
import com.ixletix.android.campus.domain.misc.LoadingScreenLayout;
import com.ixletix.android.campus.domain.misc.NavigationInterface;
import com.ixletix.android.campus.util.CampusLogger;

public abstract class BaseFragment extends AbstractToolbarFragment implements BaseInterface,
        LoadingInterface, NavigationInterface, EmptyResultInterface, View.OnClickListener, AppBarLayout.OnOffsetChangedListener {

    /**
     * Either the layout's loading_screen view or one inflated in onViewCreated; it can stay null
     * when the annotation skips it.
     */
    protected View mLoading;
    private MaterialDialog mPopupLoadingDialog;

    private View mEmptyView;
    private TextView mEmptyViewText;

    private int mAppBarHeight;
    private int mAppBarOffset;
    private AppBarLayout mAppBarLayout;

    @Override
    public void onResume() {

        super.onResume();
        // Only top-level fragments style the toolbar title, matching the parent class's rule for
        // toolbar controls.
        if (getParentFragment() == null) {
            setToolbarTextStyle(R.style.ToolbarTitle);
        }
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {

        super.onViewCreated(v, savedInstanceState);
        mLoading = v.findViewById(R.id.loading_screen);
        mEmptyView = v.findViewById(R.id.empty_view);
        // A loader is inflated only when the layout has none and the class is not annotated with
        // skipAttachLoader true. The root view must be a ViewGroup for the cast, and the new view
        // becomes its first child.
        if (mLoading == null) {
            LoadingScreenLayout annotation = getClass().getAnnotation(LoadingScreenLayout.class);
            if (annotation == null|| !annotation.skipAttachLoader()) {
                View view = LayoutInflater.from(getActivity()).inflate(R.layout.view_loading_screen, (ViewGroup) v, false);
                ((ViewGroup) v).addView(view, 0);
                mLoading = view;
                if (getView() != null) {
                    // Searches the whole window through the root view, because the app bar belongs
                    // to the activity layout and not to this fragment.
                    AppBarLayout appBarLayout = (AppBarLayout) getView().getRootView().findViewById(R.id.appbar);
                    if (appBarLayout != null) {
                        appBarLayout.addOnOffsetChangedListener(this);
                        mAppBarLayout = appBarLayout;
                        // The height read here is a starting value; onOffsetChanged refreshes it
                        // and the offset later.
                        mAppBarHeight = appBarLayout.getHeight();
                        updateLoadingScreenPadding();
                    }
                }
            }
        }
        if (mEmptyView == null) {
            EmptyScreenLayout annotation = getClass().getAnnotation(EmptyScreenLayout.class);
            // Same opt-out rule as the loader, using EmptyScreenLayout.
            if (annotation == null || !annotation.skipAttachLoader()) {
                View view = LayoutInflater.from(getActivity()).inflate(R.layout.view_no_data_card, (ViewGroup) v, false);
                ((ViewGroup) v).addView(view, 0);
                mEmptyView = view;
            }
        }
        if (mEmptyView != null) {
            mEmptyViewText = (TextView) mEmptyView.findViewById(R.id.empty_view_text);
        }
    }

    @Override
    public void onDestroyView() {
        // Removes the listener added in onViewCreated so the app bar stops calling into a fragment
        // whose views are gone.
        if (mAppBarLayout != null) {
            mAppBarLayout.removeOnOffsetChangedListener(this);
            mAppBarLayout = null;
        }
        if (mPopupLoadingDialog != null && mPopupLoadingDialog.isShowing()) {
            mPopupLoadingDialog.dismiss();
        }
        mPopupLoadingDialog = null;
        super.onDestroyView();
    }

    /**
     * Bottom padding is app bar height plus vertical offset, and the offset turns negative as the
     * bar collapses. For example, height 168 and offset -56 give 112.
     */
    private void updateLoadingScreenPadding() {
        if (mLoading != null) {
            mLoading.findViewById(R.id.loading)
                    .setPadding(0, 0, 0, mAppBarHeight + mAppBarOffset);
        }
    }

    protected abstract String getTitle();

    protected void showLoadingBar() {

        // Dismisses any popup first so the two loading indicators are not shown together.
        hidePopupLoading();
        if (mLoading != null) {
            mLoading.setVisibility(View.VISIBLE);

        } else {
            CampusLogger.log("test", "alert");
        }

    }

    protected void hideLoadingBar() {
        if (mLoading != null) {
            mLoading.setVisibility(View.GONE);
        } else {
            CampusLogger.log("test", "alert");
        }

    }


    @Override
    public void setLoading(boolean show) {

        if (show) {
            showLoadingBar();
        } else {
            hideLoadingBar();
        }

    }

    public void showPopupLoading() {
        showPopupLoading(R.string.common_popup_loading_title, R.string.common_popup_loading_msg);
    }

    public void showPopupLoading(@StringRes int title, @StringRes int msg) {
        // Does nothing while a dialog is already showing. The dialog cannot be cancelled by the
        // user and shows indeterminate progress.
        if (mPopupLoadingDialog != null && mPopupLoadingDialog.isShowing()) {
            return;
        }
        mPopupLoadingDialog = new MaterialDialog.Builder(getActivity()).title(title).content(msg).cancelable(false).progress(true, 0).show();
    }

    public void hidePopupLoading() {
        // The isAdded check limits dismissal to an attached fragment; the dialog reference is kept
        // until onDestroyView clears it.
        if (isAdded() && mPopupLoadingDialog != null && mPopupLoadingDialog.isShowing()) {
            mPopupLoadingDialog.dismiss();
        }
    }

    /**
     * True only while the loader exists and is visible.
     */
    public boolean isLoading() {

        if (mLoading != null && mLoading.getVisibility() == View.VISIBLE) {
            return true;
        }
        return false;
    }

    @Override
    public boolean shouldOverrideBackPress() {
        return false;
    }

    @Override
    public void setEmptyView(String text) {
        // Null text hides the card and clears its text, while any non-null text, even empty, shows
        // it. This expects an empty view found or inflated in onViewCreated.
        if (text != null) {
            setEmptyViewText(text);
            mEmptyView.setVisibility(View.VISIBLE);
        } else {
            setEmptyViewText("");
            mEmptyView.setVisibility(View.GONE);
        }

    }

    @Override
    public void onClick(View view) {

    }

    /**
     * Any exception from the config lookup yields an empty string instead.
     */
    protected String getLmsBaseUrl() {
        try {
            return CampusConfig.getInstance(getActivity()).getBaseURL();
        } catch (Exception e) {
            return "";
        }
    }

    protected boolean isSameUser(int userId) {
        return CampusConfig.getInstance(getActivity()).getUserId() == userId;
    }


    protected void setEmptyViewText(String text) {
        if (mEmptyViewText != null) {
            mEmptyViewText.setText(text);
        }
    }

    /**
     * The default null means no empty-result text is offered.
     */
    @Override
    public String getEmptyResultText() {
        return null;
    }

    @Override
    public void setEmptyResult(String text) {
        setEmptyView(text);
    }

    public abstract void loadData(Bundle savedInstanceState);

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // Padding is recomputed only when the height or the offset actually changed, which avoids
        // relayouts on repeated identical callbacks.
        boolean changed = false;

        if (mAppBarHeight != appBarLayout.getHeight()) {
            mAppBarHeight = appBarLayout.getHeight();
            changed = true;
        }
        if (mAppBarOffset != verticalOffset) {
            mAppBarOffset = verticalOffset;
            changed = true;
        }

        if (changed) {
            updateLoadingScreenPadding();
        }
    }


}

/*
 * Base activity that gives each screen an inline loading view with id loading_screen plus an
 * optional modal progress dialog, both driven through setLoading. Setting the content from a
 * layout resource inflates it and prepends a loading screen when the layout has none. Setting it
 * from a View only looks the loading screen up. A subclass can pick its loading layout with
 * @LoadingScreenLayout. loadData() runs on every resume.
 */
package com.ixletix.android.campus.ui.base.activity;

import android.support.annotation.StringRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.afollestad.materialdialogs.MaterialDialog;
import com.ixletix.android.campus.R;
import com.ixletix.android.campus.domain.misc.LoadingInterface;
import com.ixletix.android.campus.domain.misc.LoadingScreenLayout;
import com.ixletix.android.campus.util.CampusLogger;

/**
 * Base class for activity having loading bar
 *
 */
public abstract class AbstractLoadingActivity extends AbstractToolbarActivity implements LoadingInterface {
    protected View mLoading;
    protected MaterialDialog mPopupDialog;

    @Override
    public void setContentView(int layoutResID) {
        // The layout's root must be a ViewGroup for this cast and for the loading screen to be
        // added to it.
        ViewGroup v = (ViewGroup) LayoutInflater.from(this).inflate(layoutResID, null);
        // directly inflate loading screen if not yet defined
        if (v.findViewById(R.id.loading_screen) == null) {
            // true puts the loading screen at index 0 of the root.
            inflateLoadingScreen(v, true);
        }

        super.setContentView(v);
        // Looked up only after the view is attached; stays null if the view has no loading_screen,
        // and show or hide then only logs.
        mLoading = findViewById(R.id.loading_screen);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        // A view set this way gets no loading screen added, so mLoading is null unless the view
        // already contains one.
        mLoading = findViewById(R.id.loading_screen);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on each resume, not only on first creation, so returning to the activity loads
        // again.
        loadData();
    }

    /**
     * Inflates the loading screen into the parent, optionally adding it as the first child
     *
     * @param parent
     * @param first
     */
    protected void inflateLoadingScreen(ViewGroup parent, boolean first) {
        View loadingView;

        // loading screen to be inflated
        LoadingScreenLayout layoutAnnotation = getClass().getAnnotation(LoadingScreenLayout.class);
        // A missing annotation or a value of 0 or less falls back to the default layout.
        if (layoutAnnotation != null && layoutAnnotation.value() > 0) {
            // When first is false, inflate attaches the view at the end of parent itself and
            // returns parent; when true, the view is returned unattached and added below.
            loadingView = getLayoutInflater().inflate(layoutAnnotation.value(), parent, first ? false : true);
        } else {
            loadingView = getLayoutInflater().inflate(R.layout.view_loading_screen, parent, first ? false : true);
        }

        // add view and ensure that it is set as the first child layout element
        if (first) {
            parent.addView(loadingView, 0);
        }
    }

    protected void showLoadingBar() {
        if (mLoading != null) {
            mLoading.setVisibility(View.VISIBLE);
        } else {
            CampusLogger.log("test", "alert");
        }
    }

    protected void showPopupLoadingBar() {
        showPopupLoadingBar(0);
    }

    protected void showPopupLoadingBar(@StringRes int loadMsg) {
        showPopupLoadingBar(loadMsg, true);
    }

    protected void showPopupLoadingBar(@StringRes int loadMsg, boolean cancelable) {
        // A dialog already showing is kept, and the new message and cancelable flag are ignored.
        if(mPopupDialog != null && mPopupDialog.isShowing()) {
            return;
        }

        mPopupDialog = new MaterialDialog.Builder(this)
                .content(loadMsg == 0 ? R.string.loading : loadMsg)
                .progress(true, 0)
                .cancelable(cancelable)
                .build();
        mPopupDialog.show();
    }

    protected void hideLoadingBar() {
        if (mLoading != null) {
            mLoading.setVisibility(View.GONE);
        } else {
            CampusLogger.log("test", "alert");
        }

        // Hiding also dismisses any popup and drops it, so the next show builds a fresh one.
        if(mPopupDialog != null && mPopupDialog.isShowing()) {
            mPopupDialog.dismiss();
            mPopupDialog = null;
        }
    }

    @Override
    public void setLoading(boolean loading) {
        // Only the inline view is shown here, while hiding also closes the popup dialog.
        if (loading) {
            showLoadingBar();
        } else {
            hideLoadingBar();
        }
    }

    /**
     * Automatically load data
     */
    protected abstract void loadData();
}

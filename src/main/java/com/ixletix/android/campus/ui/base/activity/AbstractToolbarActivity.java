/*
 * Base activity that makes sure every content view has a toolbar, installs it as the support
 * action bar and offers helpers that forward to a CustomToolbar. setContentView inserts a toolbar
 * layout as the first child when the layout has no R.id.toolbar view. That layout comes from the
 * class's @ToolbarLayout annotation or a default. mToolbar is set only when the toolbar is a
 * CustomToolbar, and the helpers do nothing while it is null. The activity also finishes any open
 * action mode on pause and reports start and stop to ApplicationStateMonitor.
 */
package com.ixletix.android.campus.ui.base.activity;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.annotation.StyleRes;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.newrelic.agent.android.api.v2.TraceFieldInterface;
import com.newrelic.agent.android.background.ApplicationStateMonitor;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.tracing.Trace;
import com.ixletix.android.campus.R;
import com.ixletix.android.campus.domain.misc.ToolbarLayout;
import com.ixletix.android.campus.view.CustomToolbar;

import java.util.List;

@Instrumented
public abstract class AbstractToolbarActivity extends AppCompatActivity implements TraceFieldInterface {

    /**
     * Set once by setContentView. It stays null when the layout's toolbar is a plain Toolbar.
     */
    protected CustomToolbar mToolbar;
    /**
     * Keeps the latest action mode so that onPause can finish it.
     */
    private ActionMode mActionMode;

    @Override
    public void onActionModeStarted(ActionMode mode) {
        super.onActionModeStarted(mode);
        mActionMode = mode;
    }

    @Override
    public void setContentView(int layoutResId) {
        // Inflated without a parent so the view passes through setContentView(View), where a
        // toolbar can be injected. As a result, the root's layout_* attributes are not applied.
        @SuppressLint("InflateParams") View layout = LayoutInflater.from(this)
                .inflate(layoutResId, null);
        setContentView(layout);
    }

    @Override
    protected void onPause() {
        super.onPause();
        endActionMode();
    }

    @Override
    public void setContentView(View view) {
        // When the layout has no R.id.toolbar view, its root must be a ViewGroup to receive one;
        // otherwise the cast throws ClassCastException.
        if (view.findViewById(R.id.toolbar) == null) {
            inflateToolbar((ViewGroup) view);
        }
        super.setContentView(view);
        // Only the first content view sets the toolbar; later calls keep the existing mToolbar.
        if (mToolbar == null) {
            View toolbar = findViewById(R.id.toolbar);
            if (toolbar instanceof CustomToolbar) {
                mToolbar = (CustomToolbar) findViewById(R.id.toolbar);
                if (mToolbar != null) {
                    setSupportActionBar(mToolbar);
                }
            } else if (toolbar instanceof Toolbar) {
                // A plain Toolbar still becomes the action bar, but mToolbar stays null, so the
                // toolbar helpers below do nothing.
                setSupportActionBar((Toolbar) toolbar);
            }
        }
    }

    public void setNavigationIcon(@DrawableRes int iconRes) {
        if (mToolbar != null) mToolbar.setNavigationIcon(iconRes);
    }

    protected void inflateToolbar(ViewGroup view) {
        ToolbarLayout annotation = getClass().getAnnotation(ToolbarLayout.class);
        View toolbarView;
        // An annotation value of 0 or below falls back to R.layout.toolbar_layout.
        if (annotation != null && annotation.value() > 0) {
            // Inflated against the parent for its layout params but not attached, then added at
            // index 0 so the toolbar is the first child.
            toolbarView = getLayoutInflater().inflate(annotation.value(), view, false);
        } else {
            toolbarView = getLayoutInflater().inflate(R.layout.toolbar_layout, view, false);
        }
        view.addView(toolbarView, 0);
    }

    /**
     * Adds the view as is, without touching its id or click listener.
     */
    public void addToolbarButton(@NonNull View button, ViewGroup.LayoutParams lp) {
        if (mToolbar == null) return;
        mToolbar.addButton(button, lp);
    }

    public void addToolbarButton(@NonNull View button) {
        addToolbarButton(button, 0, null);
    }

    public void addToolbarButton(@NonNull View button, @IdRes int id) {
        addToolbarButton(button, id, null);
    }

    public void addToolbarButton(@NonNull View button, @IdRes int id, View.OnClickListener listener) {
        if (mToolbar == null) return;
        button.setId(id);
        button.setOnClickListener(listener);
        mToolbar.addButton(button);
    }

    public View addToolbarButton(@DrawableRes int resId) {
        return addToolbarButton(resId, 0);
    }

    public View addToolbarButton(@DrawableRes int resId, @StringRes int text) {
        return addToolbarButton(resId, text, 0);
    }

    public View addToolbarButton(@DrawableRes int resId, @StringRes int text, @IdRes int id) {
        return addToolbarButton(resId, text, id, null);
    }

    /**
     * Inflates R.layout.toolbar_control, which must hold an ImageView R.id.image and a TextView
     * R.id.text. The label is shown only for a text resource id above 0, and null is returned when
     * there is no CustomToolbar.
     */
    public View addToolbarButton(@DrawableRes int resId, @StringRes int text, @IdRes int id, View.OnClickListener listener) {
        if (mToolbar == null) return null;
        @SuppressLint("InflateParams")
        View button = LayoutInflater.from(this).inflate(R.layout.toolbar_control, null);
        ((ImageView) button.findViewById(R.id.image)).setImageResource(resId);
        if (text > 0) {
            TextView textView = (TextView) button.findViewById(R.id.text);
            textView.setText(text);
            textView.setVisibility(View.VISIBLE);
        }
        button.setId(id);
        button.setOnClickListener(listener);
        mToolbar.addButton(button);
        return button;
    }

    /**
     * Same as the resource variant, except the label is shown only for non-empty text.
     */
    public View addToolbarButton(Drawable drawable, CharSequence text, @IdRes int id, View.OnClickListener listener) {
        if (mToolbar == null) return null;
        @SuppressLint("InflateParams")
        View button = LayoutInflater.from(this).inflate(R.layout.toolbar_control, null);
        ((ImageView) button.findViewById(R.id.image)).setImageDrawable(drawable);
        if (!TextUtils.isEmpty(text)) {
            TextView textView = (TextView) button.findViewById(R.id.text);
            textView.setText(text);
            textView.setVisibility(View.VISIBLE);
        }
        button.setId(id);
        button.setOnClickListener(listener);
        mToolbar.addButton(button);
        return button;
    }

    public void setToolbarBackgroundResource(int resId) {
        if (mToolbar != null) mToolbar.setBackgroundResource(resId);
    }

    public void setStatusBarColor(int resId) {
        // The value goes straight to Window.setStatusBarColor, which takes a color int. Below
        // Lollipop nothing changes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            getWindow().setStatusBarColor(resId);
    }

    public void changeButtonEnabledState(int id, boolean enabled) {
        if (mToolbar == null) return;
        mToolbar.disableControls(id, enabled);
    }

    public void changeButtonDrawableId(@DrawableRes int imageId, int id) {
        if (mToolbar == null) return;
        mToolbar.changeDrawableIfExists(imageId, id);
    }

    @Override
    public void setTitle(int resId) {
        // Requires a support action bar but, unlike the String overload, sets the title only on
        // mToolbar.
        if (getSupportActionBar() == null) return;
        if (mToolbar == null) return;
        mToolbar.setTitle(resId);
    }

    public void setTitle() {
        // Clears the title on both the action bar and mToolbar. The action bar is cleared even
        // when mToolbar is null.
        if (getSupportActionBar() == null) return;
        getSupportActionBar().setTitle("");
        if (mToolbar == null) return;
        mToolbar.setTitle("");
    }

    public void setTitle(@NonNull String title) {
        if (getSupportActionBar() == null) return;
        getSupportActionBar().setTitle(title);
        if (mToolbar == null) return;
        mToolbar.setTitle(title);
    }

    public void setToolbarTextStyle(@StyleRes int resId) {
        if (mToolbar == null) return;
        mToolbar.setTextStyle(resId);
    }

    public void setTitleTextColor(@ColorInt int color) {
        if (getSupportActionBar() == null) return;
        if (mToolbar == null) return;
        mToolbar.setTitleColor(color);
    }

    public void setSubtitle(int resId) {
        if (getSupportActionBar() == null) return;
        getSupportActionBar().setSubtitle(resId);
        if (mToolbar == null) return;
        mToolbar.setSubtitle(resId);
    }

    public void setSubtitle(@NonNull String subtitle) {
        if (getSupportActionBar() == null) return;
        getSupportActionBar().setSubtitle(subtitle);
        if (mToolbar == null) return;
        mToolbar.setSubtitle(subtitle);
    }

    public void removeControls() {
        if (mToolbar == null) return;
        mToolbar.removeControls();
    }

    public void hideControls(boolean hide) {
        if (mToolbar == null) return;
        mToolbar.hideControls(hide);
    }

    public void hideControls(List<Integer> buttonIds) {
        if (mToolbar == null) return;
        mToolbar.hideControls(buttonIds);
    }

    @Nullable
    public Toolbar getToolbar() {
        // Returns null when the toolbar is a plain Toolbar, even though it was made the action
        // bar.
        if (mToolbar == null) return null;
        return mToolbar;
    }

    public void setNotificationsCount(int count) {
        if (mToolbar == null) return;
        mToolbar.changeNotificationsCount(count);
    }

    private void endActionMode() {
        // Finishing also drops the reference, so a second call does nothing.
        if (mActionMode != null) {
            mActionMode.finish();
            mActionMode = null;
        }
    }

    @Override
    public void _nr_setTrace(Trace trace) {
        try {
            _nr_trace = trace;
        } catch (Exception e) {

        }
    }

    public Trace _nr_trace;

    @Override
    protected void onStart() {
        super.onStart();
        // Each start notifies the monitor, and onStop sends the matching stop, so subclasses that
        // override these must call super.
        ApplicationStateMonitor.getInstance().activityStarted();
    }

    @Override
    protected void onStop() {
        super.onStop();
        ApplicationStateMonitor.getInstance().activityStopped();
    }
}

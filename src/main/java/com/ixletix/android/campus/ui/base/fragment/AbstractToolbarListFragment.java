package com.ixletix.android.campus.ui.base.fragment;

import android.support.annotation.DrawableRes;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.app.ListFragment;
import android.view.View;

import com.newrelic.agent.android.api.v2.TraceFieldInterface;
import com.newrelic.agent.android.background.ApplicationStateMonitor;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.tracing.Trace;
import com.ixletix.android.campus.ui.base.activity.AbstractToolbarActivity;

import java.util.List;

/**
 * An extension of {@link ListFragment} which also handles showing and hiding of toolbar elements, such as controls.
 */
@Instrumented
public class AbstractToolbarListFragment extends ListFragment implements TraceFieldInterface {
    /**
     * Holds the New Relic trace used through TraceFieldInterface.
     */
    public Trace _nr_trace;

    @Override
    public void _nr_setTrace(Trace trace) {
        _nr_trace = trace;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Toolbar controls are only managed by top-level fragments
        if (getToolbarActivity() == null || getParentFragment() != null) {
            return;
        }
        // All controls are first made visible, so hidden state left by another fragment does not
        // carry over. This fragment's choice is then applied. The default null list from
        // shouldHideToolbarButtons is passed on unchanged.
        getToolbarActivity().hideControls(false);
        if (shouldHideAllToolbarButtons()) {
            getToolbarActivity().hideControls(true);
        } else {
            getToolbarActivity().hideControls(shouldHideToolbarButtons());
        }

    }

    /**
     * @return the parent Activity if it is an added instance of {@link AbstractToolbarActivity}, otherwise null.
     */
    @Nullable
    private AbstractToolbarActivity getToolbarActivity() {

        // Returns null while detached or when hosted by another activity type. Every toolbar
        // method below is then a no-op, or returns null.
        if (getActivity() == null || !isAdded()) {
            return null;
        }
        if (!(getActivity() instanceof AbstractToolbarActivity)) {
            return null;
        }
        return (AbstractToolbarActivity) getActivity();
    }

    public void setTitle(int subjectTitle) {

        if (getToolbarActivity() == null) {
            return;
        }
        getToolbarActivity().setTitle(subjectTitle);
    }

    public void setTitle() {

        if (getToolbarActivity() == null) {
            return;
        }
        // Clears the title by setting an empty string.
        getToolbarActivity().setTitle("");
    }
    public void setTitle(@NonNull String subjectTitle) {

        if (getToolbarActivity() == null) {
            return;
        }
        getToolbarActivity().setTitle(subjectTitle);
    }

    public void setToolbarTextStyle(int toolbarTextStyle) {
        if (getToolbarActivity() == null) {
            return;
        }
        getToolbarActivity().setToolbarTextStyle(toolbarTextStyle);
    }

    public void setSubtitle(int subtitle) {

        if (getToolbarActivity() == null) {
            return;
        }
        getToolbarActivity().setSubtitle(subtitle);
    }

    public void setSubtitle(@NonNull String subjectTitle) {

        if (getToolbarActivity() == null) {
            return;
        }
        getToolbarActivity().setSubtitle(subjectTitle);
    }

    /**
     * Add button to toolbar buttons, this button will be deleted when leaving the fragment. Views which are to be
     * reused everywhere belong into the main navigation toolbar, not here in this method, so it is guaranteed that
     * toolbar buttons are being deleted during fragment transitions
     */
    public void addToolbarButton(@NonNull View view) {

        if (getToolbarActivity() == null) {
            return;
        }
        getToolbarActivity().addToolbarButton(view);
    }

    /**
     * Creates and adds a toolbar button. To be deleted, when fragment is left
     *
     * @param imageResId resource of the button's image
     * @return the inflated image view
     */
    public View addToolbarButton(@DrawableRes int imageResId) {

        // Passes 0, which is never a valid resource id, as the title.
        return addToolbarButton(imageResId, 0);
    }

    /**
     * Creates and adds a toolbar button. To be deleted, when fragment is left
     *
     * @param imageResId resource of the button's image
     * @param titleResId resource of the button's title
     * @return the inflated image view
     */
    public View addToolbarButton(@DrawableRes int imageResId, @StringRes int titleResId) {
        return addToolbarButton(imageResId, titleResId, 0);
    }

    /**
     * Creates and adds a toolbar button. To be deleted, when fragment is left
     *
     * @param imageResId resource of the button's image
     * @param titleResId resource of the button's title
     * @param idResId   Set an explicit identifier on this item.
     * @return the inflated image view
     */
    public View addToolbarButton(@DrawableRes int imageResId, @StringRes int titleResId, @IdRes int idResId) {
        if (getToolbarActivity() == null) {
            // Callers get null when the fragment has no toolbar activity and must check for it.
            return null;
        }
        return getToolbarActivity().addToolbarButton(imageResId, titleResId, idResId);
    }

    /**
     * Removes all controls from the toolbar which were added using {@link AbstractToolbarActivity#addToolbarButton(View)}
     * or {@link AbstractToolbarActivity#addToolbarButton(int)}.
     */
    public void removeControls() {
        if (getToolbarActivity() == null) {
            return;
        }
        getToolbarActivity().removeControls();
    }

    public void setNavigationIcon(int resId) {
        if (getToolbarActivity() == null) {
            return;
        }
        getToolbarActivity().setNavigationIcon(resId);
    }

    /**
     * Whether all toolbar buttons should be hidden
     */
    public boolean shouldHideAllToolbarButtons() {
        return false;
    }

    /**
     * specify toolbar buttons which should be hidden
     */
    public List<Integer> shouldHideToolbarButtons() {
        return null;
    }

    // --------------------------------------------------
    // New Relic tracking
    // --------------------------------------------------

    @Override public void onStart() {
        super.onStart();
        ApplicationStateMonitor.getInstance().activityStarted();
    }

    @Override public void onStop() {
        super.onStop();
        ApplicationStateMonitor.getInstance().activityStopped();
    }
}

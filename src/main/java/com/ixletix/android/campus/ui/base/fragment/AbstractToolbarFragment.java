package com.ixletix.android.campus.ui.base.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.Menu;

import com.ixletix.android.campus.ui.base.activity.AbstractToolbarActivity;

import java.util.List;

/**
 * A fragment that tells its host toolbar activity what to show while it is on screen: the title,
 * the text style, which toolbar buttons to hide, and whether the options menu is hidden. Only
 * top-level fragments manage the toolbar buttons; nested ones leave them alone.
 */
public abstract class AbstractToolbarFragment extends Fragment {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fragment with a menu of its own takes part in menu preparation, where it hides the
        // host's items.
        if (shouldHideOptionsMenu()) {
            setHasOptionsMenu(true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (getToolbarActivity() == null || getParentFragment() != null) {
            return;
        }
        // Controls hidden by the previous fragment are shown again before this fragment's choice
        // is applied.
        getToolbarActivity().hideControls(false);
        if (shouldHideAllToolbarButtons()) {
            getToolbarActivity().hideControls(true);
        } else {
            getToolbarActivity().hideControls(shouldHideToolbarButtons());
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        if (shouldHideOptionsMenu()) {
            for (int i = 0; i < menu.size(); i++) {
                menu.getItem(i).setVisible(false);
            }
        }
    }

    /**
     * @return the host activity if it is an AbstractToolbarActivity and this fragment is added,
     * otherwise null, in which case the toolbar methods do nothing
     */
    @Nullable
    private AbstractToolbarActivity getToolbarActivity() {
        if (!isAdded() || !(getActivity() instanceof AbstractToolbarActivity)) {
            return null;
        }
        return (AbstractToolbarActivity) getActivity();
    }

    public void setTitle(int title) {
        if (getToolbarActivity() == null) {
            return;
        }
        getToolbarActivity().setTitle(title);
    }

    public void setTitle(@NonNull String title) {
        if (getToolbarActivity() == null) {
            return;
        }
        getToolbarActivity().setTitle(title);
    }

    public void setToolbarTextStyle(int toolbarTextStyle) {
        if (getToolbarActivity() == null) {
            return;
        }
        getToolbarActivity().setToolbarTextStyle(toolbarTextStyle);
    }

    /**
     * Whether all toolbar buttons should be hidden.
     */
    public boolean shouldHideAllToolbarButtons() {
        return false;
    }

    /**
     * Ids of the toolbar buttons to hide, or null for none.
     */
    public List<Integer> shouldHideToolbarButtons() {
        return null;
    }

    /**
     * Whether the host activity's options menu items are hidden while this fragment is shown.
     */
    public boolean shouldHideOptionsMenu() {
        return false;
    }
}

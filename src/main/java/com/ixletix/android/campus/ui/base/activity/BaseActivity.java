/*
 * Base activity that turns on the action bar's up arrow and sends both up and back presses through
 * the topmost back-stack fragment. A fragment implementing NavigationInterface can veto the back
 * press. It also offers goneIfNull, which binds a value to a view and sets its visibility.
 */
package com.ixletix.android.campus.ui.base.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.Spanned;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.ixletix.android.campus.domain.misc.NavigationInterface;
import com.ixletix.android.campus.util.KalturaImage;

public abstract class BaseActivity extends AbstractToolsActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The support action bar is null when the theme or layout provides none.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Returns true when no added fragment is on top or it does not implement NavigationInterface;
     * otherwise it returns the inverse of shouldOverrideBackPress, so a fragment returning true
     * blocks navigation.
     */
    protected boolean canGoBack() {

        Fragment existingFragment = getCurrentFragment();
        if (existingFragment == null || !existingFragment.isAdded()) {
            return true;
        }
        boolean shouldOverrideBackPress;
        if (existingFragment instanceof NavigationInterface) {
            shouldOverrideBackPress = ((NavigationInterface) existingFragment).shouldOverrideBackPress();
        } else {
            shouldOverrideBackPress = false;
        }
        return !shouldOverrideBackPress;
    }

    /**
     * Looks up the fragment whose tag equals the name of the last back-stack entry, so fragments
     * must be added with the same string as tag and back-stack name. It returns null for an empty
     * stack, an unmatched name, or a fragment not yet added.
     */
    protected Fragment getCurrentFragment() {
        if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
            return null;
        }
        FragmentManager.BackStackEntry backStackEntryAt =
                getSupportFragmentManager().getBackStackEntryAt(
                        getSupportFragmentManager().getBackStackEntryCount() - 1);
        if (backStackEntryAt == null) {
            return null;
        }
        Fragment existingFragment = getSupportFragmentManager().findFragmentByTag(backStackEntryAt.getName());
        if (existingFragment != null && existingFragment.isAdded()) {
            return existingFragment;
        }
        return null;
    }

    @Override
    public void onBackPressed() {

        // A vetoed press is consumed silently; the fragment is expected to handle it itself.
        if (!canGoBack()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Routes the up arrow through this class's onBackPressed so fragment vetoes also apply to
        // it.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * For a non-null object, a TextView gets the text (Spanned keeps its styling, anything else
     * uses toString), a KalturaImage loads a thumbnail using toString as the entry id, and the
     * view is shown. A null object hides the view, except a KalturaImage, which stays visible. The
     * same view is returned for chaining.
     */
    protected View goneIfNull(View view, Object object) {


        if (view != null) {
            if (object != null) {
                if (view instanceof TextView) {
                    if (object instanceof Spanned) {
                        ((TextView) view).setText((Spanned) object);
                    } else {
                        ((TextView) view).setText(object.toString());
                    }
                } else if (view instanceof KalturaImage) {
                    ((KalturaImage) view).getImageThumbByEntryId(object.toString());
                }
                view.setVisibility(View.VISIBLE);
            } else if (!(view instanceof KalturaImage)) {
                view.setVisibility(View.GONE);
            } else {
                view.setVisibility(View.VISIBLE);
            }
        }

        return view;
    }
}

/*
 * Connects ProfileAboutFragment's about-rows container and edit button to views found in an
 * inflated layout, and sends clicks on that button to the fragment's onEditClick. The constructor
 * does all lookups on the UI thread. unbind reverses them and can run only once, because a second
 * call finds the target cleared and throws.
 */
package com.ixletix.android.campus.navigation.fragment.profile;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixletix.android.campus.R;

/**
 * Binds the rows container and the edit button of ProfileAboutFragment and wires the edit click;
 * unbind undoes both once.
 */
public class ProfileAboutFragment_ViewBinding implements Unbinder {
  private ProfileAboutFragment target;

  /**
   * Kept apart from the fragment's mEditButton so unbind can still detach the listener after the
   * fragment's fields are nulled.
   */
  private View editButtonView;

  @UiThread
  public ProfileAboutFragment_ViewBinding(final ProfileAboutFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if about_container is missing or is not a LinearLayout, and
    // the description string names the field in that error.
    target.mAboutContainer = Utils.findRequiredViewAsType(source, R.id.about_container, "field 'mAboutContainer'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.edit_about_button, "field 'mEditButton' and method 'onEditClick'");
    target.mEditButton = view;
    editButtonView = view;
    // The debouncing listener filters rapid repeated taps, so a quick double tap reaches
    // onEditClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onEditClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ProfileAboutFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAboutContainer = null;
    target.mEditButton = null;

    // Removing the listener drops the anonymous listener's reference to the fragment, so the
    // button no longer holds it.
    editButtonView.setOnClickListener(null);
    editButtonView = null;
  }
}

/*
 * Connects NotificationsSettingsActivity's three global check boxes (push, e-mail and in-app) and
 * its list to their views by id, and unbind sets those fields back to null. The activity's content
 * view must be set before the binding is made, and unbind may run only once.
 */
package com.ixletix.android.campus.navigation.activity.notifications;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixletix.android.campus.R;

/**
 * Binds the views of NotificationsSettingsActivity to the inflated layout; unbind() releases them.
 */
public class NotificationsSettingsActivity_ViewBinding implements Unbinder {
  private NotificationsSettingsActivity target;

  @UiThread
  public NotificationsSettingsActivity_ViewBinding(NotificationsSettingsActivity target) {
    // Searches under the window's decor view, so setContentView must already have run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public NotificationsSettingsActivity_ViewBinding(final NotificationsSettingsActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view is not of the stated type. The quoted
    // text names the field in that error.
    target.mPushGlobalCheckBox = Utils.findRequiredViewAsType(source, R.id.push_all, "field 'mPushGlobalCheckBox'", CheckBox.class);
    target.mEmailGlobalCheckBox = Utils.findRequiredViewAsType(source, R.id.email_all, "field 'mEmailGlobalCheckBox'", CheckBox.class);
    target.mInAppGlobalCheckBox = Utils.findRequiredViewAsType(source, R.id.in_app_all, "field 'mInAppGlobalCheckBox'", CheckBox.class);
    // The list is bound by type ListView, so the layout's list id must be a ListView.
    target.mListView = Utils.findRequiredViewAsType(source, R.id.list, "field 'mListView'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NotificationsSettingsActivity target = this.target;
    // Calling unbind a second time throws, because the target was dropped on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPushGlobalCheckBox = null;
    target.mEmailGlobalCheckBox = null;
    target.mInAppGlobalCheckBox = null;
    target.mListView = null;
  }
}

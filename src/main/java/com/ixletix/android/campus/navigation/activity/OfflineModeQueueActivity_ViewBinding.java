/*
 * Finds the list view of OfflineModeQueueActivity by id in a view tree and stores it in the
 * activity. unbind() clears it again and throws if it is called a second time.
 */
package com.ixletix.android.campus.navigation.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixletix.android.campus.R;

/**
 * Binds the views of OfflineModeQueueActivity to the inflated layout; unbind() releases them.
 */
public class OfflineModeQueueActivity_ViewBinding implements Unbinder {
  private OfflineModeQueueActivity target;

  @UiThread
  public OfflineModeQueueActivity_ViewBinding(OfflineModeQueueActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public OfflineModeQueueActivity_ViewBinding(final OfflineModeQueueActivity target, View source) {
    this.target = target;

    // Throws if no view with this id exists or it is not a ListView; the quoted field name goes
    // into that error message.
    target.mListView = Utils.findRequiredViewAsType(source, R.id.list, "field 'mListView'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OfflineModeQueueActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mListView = null;
  }
}

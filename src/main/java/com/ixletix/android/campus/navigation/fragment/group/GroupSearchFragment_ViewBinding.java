/*
 * Binds the result list, search field, search icon and disabled popover of a GroupSearchFragment
 * from its inflated layout. It also routes taps on the icon to onSearchClicked. unbind() nulls the
 * four fields, detaches the icon's listener, and allows only one call.
 */
package com.ixletix.android.campus.navigation.fragment.group;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixletix.android.campus.R;

/**
 * Binds the views and click handlers of GroupSearchFragment to the inflated layout; unbind() releases them.
 */
public class GroupSearchFragment_ViewBinding implements Unbinder {
  private GroupSearchFragment target;

  /**
   * Uncast reference to the icon, kept so unbind() can remove its listener after mSearchIconView
   * is nulled.
   */
  private View searchIconView;

  @UiThread
  public GroupSearchFragment_ViewBinding(final GroupSearchFragment target, View source) {
    this.target = target;

    View view;
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.mSearchFieldView = Utils.findRequiredViewAsType(source, R.id.search_field, "field 'mSearchFieldView'", EditText.class);
    view = Utils.findRequiredView(source, R.id.search_icon, "field 'mSearchIconView' and method 'onSearchClicked'");
    // castView only verifies the found view is an ImageView. The listener below is set on the same
    // object.
    target.mSearchIconView = Utils.castView(view, R.id.search_icon, "field 'mSearchIconView'", ImageView.class);
    searchIconView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Debounced, so rapid repeated taps on the icon run the search once until the main thread
        // re-enables clicks.
        target.onSearchClicked();
      }
    });
    // Bound as a plain View, with no type check beyond existing in the layout.
    target.mDisabledPopOverView = Utils.findRequiredView(source, R.id.disabled_popover, "field 'mDisabledPopOverView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    GroupSearchFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mSearchFieldView = null;
    target.mSearchIconView = null;
    target.mDisabledPopOverView = null;

    // Removing the listener lets the view stop calling into the fragment captured by the
    // constructor.
    searchIconView.setOnClickListener(null);
    searchIconView = null;
  }
}

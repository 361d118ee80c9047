/*
 * Assigns five views of a graded-file row to the holder: a line, a clickable area, and the name,
 * count and date texts. Each is checked by id and type, so a layout that does not match throws
 * when the binding is constructed. unbind() clears them and the target, and a repeated call throws
 * IllegalStateException.
 */
package com.ixletix.android.campus.adapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixletix.android.campus.R;

/**
 * Binds the views of NewGradesFilesAdapter.ViewHolder to the inflated layout; unbind() releases them.
 */
public class NewGradesFilesAdapter$ViewHolder_ViewBinding implements Unbinder {
  private NewGradesFilesAdapter.ViewHolder target;

  @UiThread
  public NewGradesFilesAdapter$ViewHolder_ViewBinding(final NewGradesFilesAdapter.ViewHolder target, View source) {
    this.target = target;

    target.mLineLayout = Utils.findRequiredViewAsType(source, R.id.line, "field 'mLineLayout'", LinearLayout.class);
    // The click id must resolve to a RelativeLayout; any other container type at that id fails
    // this type check.
    target.mClickLayout = Utils.findRequiredViewAsType(source, R.id.click, "field 'mClickLayout'", RelativeLayout.class);
    target.mNameTextView = Utils.findRequiredViewAsType(source, R.id.file_name, "field 'mNameTextView'", TextView.class);
    target.mCountTextView = Utils.findRequiredViewAsType(source, R.id.count, "field 'mCountTextView'", TextView.class);
    target.mDateTextView = Utils.findRequiredViewAsType(source, R.id.date, "field 'mDateTextView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NewGradesFilesAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target marks this binding as spent.
    this.target = null;

    target.mLineLayout = null;
    target.mClickLayout = null;
    target.mNameTextView = null;
    target.mCountTextView = null;
    target.mDateTextView = null;
  }
}

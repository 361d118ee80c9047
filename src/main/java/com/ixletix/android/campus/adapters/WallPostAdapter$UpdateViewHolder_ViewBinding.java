/*
 * Links the four views of a WallPostAdapter.UpdateViewHolder to the update row's layout through id
 * lookups in source, and unlinks them in unbind().
 */
package com.ixletix.android.campus.adapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixletix.android.campus.R;
import com.ixletix.android.campus.view.CustomTextView;

/**
 * Binds the views of WallPostAdapter.UpdateViewHolder to the inflated layout; unbind() releases them.
 */
public class WallPostAdapter$UpdateViewHolder_ViewBinding implements Unbinder {
  private WallPostAdapter.UpdateViewHolder target;

  @UiThread
  public WallPostAdapter$UpdateViewHolder_ViewBinding(final WallPostAdapter.UpdateViewHolder target, View source) {
    this.target = target;

    // supportImage only has to exist. The title and text must be CustomTextView and updateButton a
    // Button, or the lookup throws IllegalStateException naming the field.
    target.supportImage = Utils.findRequiredView(source, R.id.support_image, "field 'supportImage'");
    target.updateTitle = Utils.findRequiredViewAsType(source, R.id.wall_post_update_title, "field 'updateTitle'", CustomTextView.class);
    target.updateText = Utils.findRequiredViewAsType(source, R.id.wall_post_update_text, "field 'updateText'", CustomTextView.class);
    target.updateButton = Utils.findRequiredViewAsType(source, R.id.wall_post_update_button, "field 'updateButton'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Nulling this.target first makes any second unbind() throw; afterwards the holder keeps no
    // view references from this row.
    WallPostAdapter.UpdateViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.supportImage = null;
    target.updateTitle = null;
    target.updateText = null;
    target.updateButton = null;
  }
}

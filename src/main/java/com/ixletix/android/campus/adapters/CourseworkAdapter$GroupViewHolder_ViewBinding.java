/*
 * Wires eighteen views of a coursework group row into the holder and clears them all in unbind().
 * The holder uses some views only as a plain View, and those come from findRequiredView. The ones
 * it needs as ImageView or TextView come from findRequiredViewAsType, which also checks the type.
 * Both lookups throw when the id is missing from the source view, so the layout passed in must
 * contain every id listed.
 */
package com.ixletix.android.campus.adapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixletix.android.campus.R;

/**
 * Binds the views of CourseworkAdapter.GroupViewHolder to the inflated layout; unbind() releases them.
 */
public class CourseworkAdapter$GroupViewHolder_ViewBinding implements Unbinder {
  private CourseworkAdapter.GroupViewHolder target;

  @UiThread
  public CourseworkAdapter$GroupViewHolder_ViewBinding(final CourseworkAdapter.GroupViewHolder target, View source) {
    this.target = target;

    // The field named as a button is bound to the container id, so its clicks and visibility apply
    // to the whole container.
    target.mDownloadButton = Utils.findRequiredView(source, R.id.download_container, "field 'mDownloadButton'");
    target.mDeleteDownloadContainer = Utils.findRequiredView(source, R.id.delete_downloads_container, "field 'mDeleteDownloadContainer'");
    target.mDownloadAllContainer = Utils.findRequiredView(source, R.id.download_all_container, "field 'mDownloadAllContainer'");
    target.mHeaderBox = Utils.findRequiredView(source, R.id.header_box, "field 'mHeaderBox'");
    target.mCompleteContainer = Utils.findRequiredView(source, R.id.complete_container, "field 'mCompleteContainer'");
    target.mHeader = Utils.findRequiredView(source, R.id.header_view, "field 'mHeader'");
    target.mDivider = Utils.findRequiredView(source, R.id.last_divider, "field 'mDivider'");
    target.mDownloadIcon = Utils.findRequiredViewAsType(source, R.id.download_icon, "field 'mDownloadIcon'", ImageView.class);
    target.mCompleteIcon = Utils.findRequiredViewAsType(source, R.id.complete_icon, "field 'mCompleteIcon'", ImageView.class);
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.module_title, "field 'mTitle'", TextView.class);
    target.mRestrictedContentText = Utils.findRequiredViewAsType(source, R.id.restricted_text, "field 'mRestrictedContentText'", TextView.class);
    // Unlike the restricted text beside it, the icon is taken as a plain View, so only View
    // methods are available on it through this field.
    target.mRestrictedIcon = Utils.findRequiredView(source, R.id.restricted_icon, "field 'mRestrictedIcon'");
    target.mDisabledPopOverView = Utils.findRequiredView(source, R.id.disabled_popover, "field 'mDisabledPopOverView'");
    target.mContentContainer = Utils.findRequiredView(source, R.id.module_content_container, "field 'mContentContainer'");
    target.mDownloadAllLabel = Utils.findRequiredViewAsType(source, R.id.download_all_text, "field 'mDownloadAllLabel'", TextView.class);
    target.mDownloadAllIcon = Utils.findRequiredViewAsType(source, R.id.icon_download_all, "field 'mDownloadAllIcon'", ImageView.class);
    target.mDownloadedSize = Utils.findRequiredViewAsType(source, R.id.downloaded_size, "field 'mDownloadedSize'", TextView.class);
    target.mTextContainer = Utils.findRequiredView(source, R.id.module_text_container, "field 'mTextContainer'");
  }

  @Override
  @CallSuper
  public void unbind() {
    CourseworkAdapter.GroupViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later unbind() throw instead of silently doing nothing.
    this.target = null;

    // After this point the holder must not use any of these fields, since all eighteen are null.
    target.mDownloadButton = null;
    target.mDeleteDownloadContainer = null;
    target.mDownloadAllContainer = null;
    target.mHeaderBox = null;
    target.mCompleteContainer = null;
    target.mHeader = null;
    target.mDivider = null;
    target.mDownloadIcon = null;
    target.mCompleteIcon = null;
    target.mTitle = null;
    target.mRestrictedContentText = null;
    target.mRestrictedIcon = null;
    target.mDisabledPopOverView = null;
    target.mContentContainer = null;
    target.mDownloadAllLabel = null;
    target.mDownloadAllIcon = null;
    target.mDownloadedSize = null;
    target.mTextContainer = null;
  }
}

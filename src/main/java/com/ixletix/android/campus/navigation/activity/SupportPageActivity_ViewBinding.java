/*
 * Looks up ten views of SupportPageActivity by id in one view tree and stores each in the
 * activity's matching field; most are CustomTextView labels, plus a container, a progress bar and
 * a swipe-refresh layout. unbind() nulls all ten after checking that the binding has not been
 * cleared already.
 */
package com.ixletix.android.campus.navigation.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixletix.android.campus.R;
import com.ixletix.android.campus.view.CustomTextView;

/**
 * Binds the views of SupportPageActivity to the inflated layout; unbind() releases them.
 */
public class SupportPageActivity_ViewBinding implements Unbinder {
  private SupportPageActivity target;

  @UiThread
  public SupportPageActivity_ViewBinding(SupportPageActivity target) {
    // Takes the decor view as root, so the activity's layout must be inflated before this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SupportPageActivity_ViewBinding(final SupportPageActivity target, View source) {
    this.target = target;

    // Each lookup throws if its id is missing or the view is not a CustomTextView; the field name
    // in quotes only labels that error.
    target.mSupportPhone = Utils.findRequiredViewAsType(source, R.id.support_phone, "field 'mSupportPhone'", CustomTextView.class);
    target.mSupportEmail = Utils.findRequiredViewAsType(source, R.id.support_email, "field 'mSupportEmail'", CustomTextView.class);
    target.mSupportTimingsLabel = Utils.findRequiredViewAsType(source, R.id.support_timings_label, "field 'mSupportTimingsLabel'", CustomTextView.class);
    target.mSupportTimings = Utils.findRequiredViewAsType(source, R.id.support_timings, "field 'mSupportTimings'", CustomTextView.class);
    // The container is only found, not cast, so the field receives whatever view type carries this
    // id.
    target.mSupportTimingsContainer = Utils.findRequiredView(source, R.id.support_timings_container, "field 'mSupportTimingsContainer'");
    // The progress bar is stored in the field mProgressBar but looked up with the id loading.
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.loading, "field 'mProgressBar'", ProgressBar.class);
    target.mSupportPrivacy = Utils.findRequiredViewAsType(source, R.id.support_privacy, "field 'mSupportPrivacy'", CustomTextView.class);
    target.mSupportTerms = Utils.findRequiredViewAsType(source, R.id.support_terms, "field 'mSupportTerms'", CustomTextView.class);
    target.mVersionNumber = Utils.findRequiredViewAsType(source, R.id.version_number, "field 'mVersionNumber'", CustomTextView.class);
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SupportPageActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first makes any later unbind() fail the check above rather than clear the
    // fields twice.
    this.target = null;

    target.mSupportPhone = null;
    target.mSupportEmail = null;
    target.mSupportTimingsLabel = null;
    target.mSupportTimings = null;
    target.mSupportTimingsContainer = null;
    target.mProgressBar = null;
    target.mSupportPrivacy = null;
    target.mSupportTerms = null;
    target.mVersionNumber = null;
    target.mSwipeRefreshLayout = null;
  }
}

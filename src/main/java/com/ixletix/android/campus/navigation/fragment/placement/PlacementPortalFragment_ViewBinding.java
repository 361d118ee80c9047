/*
 * Connects a PlacementPortalFragment's view fields and click handlers to views found under a given
 * root view, and later undoes that. The constructor looks up each required view by id and assigns
 * it to the fragment's fields. It also installs debounced click listeners that forward to
 * onMapClick and onHelpButtonClick. unbind nulls those fields and detaches both listeners, and it
 * may run only once per binding.
 */
package com.ixletix.android.campus.navigation.fragment.placement;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixletix.android.campus.R;
import com.ixletix.android.campus.util.KalturaImage;

public class PlacementPortalFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; unbind sets it to null, and that is how a second
   * unbind call is detected.
   */
  private PlacementPortalFragment target;

  /**
   * Kept so unbind can remove the click listener from the same view it was set on.
   */
  private View preferredAddressMapView;

  private View helpButtonView;

  @UiThread
  public PlacementPortalFragment_ViewBinding(final PlacementPortalFragment target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the id is missing from source or the view has another type,
    // and the quoted text names the field in that error.
    target.mProgramTrack = Utils.findRequiredViewAsType(source, R.id.placement_program_track, "field 'mProgramTrack'", TextView.class);
    target.preferredAddress = Utils.findRequiredViewAsType(source, R.id.placement_preferred_address, "field 'preferredAddress'", TextView.class);
    target.supportContacts = Utils.findRequiredViewAsType(source, R.id.placement_supervisor_contacts, "field 'supportContacts'", TextView.class);
    // The map view is both a field and a click target, so it is looked up once, then cast and
    // stored.
    view = Utils.findRequiredView(source, R.id.placement_pref_address_map, "field 'preferredAddressMap' and method 'onMapClick'");
    target.preferredAddressMap = Utils.castView(view, R.id.placement_pref_address_map, "field 'preferredAddressMap'", KalturaImage.class);
    preferredAddressMapView = view;
    // The debouncing listener ignores further clicks until the first one has been handled on the
    // main thread, so a double tap calls onMapClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMapClick();
      }
    });
    target.timeline = Utils.findRequiredViewAsType(source, R.id.timeline, "field 'timeline'", RecyclerView.class);
    target.mEmptyView = Utils.findRequiredView(source, R.id.empty_view, "field 'mEmptyView'");
    target.mProgramTrackContainer = Utils.findRequiredView(source, R.id.program_track_container, "field 'mProgramTrackContainer'");
    // The help button has no field in the fragment; this reference is the only way unbind can
    // reach it.
    view = Utils.findRequiredView(source, R.id.help_button, "method 'onHelpButtonClick'");
    helpButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onHelpButtonClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PlacementPortalFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mProgramTrack = null;
    target.preferredAddress = null;
    target.supportContacts = null;
    target.preferredAddressMap = null;
    target.timeline = null;
    target.mEmptyView = null;
    target.mProgramTrackContainer = null;

    // Listeners are removed here because the views may outlive this binding, and each listener
    // holds the fragment.
    preferredAddressMapView.setOnClickListener(null);
    preferredAddressMapView = null;
    helpButtonView.setOnClickListener(null);
    helpButtonView = null;
  }
}

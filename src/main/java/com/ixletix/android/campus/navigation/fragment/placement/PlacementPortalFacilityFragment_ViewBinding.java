/*
 * Binds the facility screen's views to the fields of a PlacementPortalFacilityFragment, looking
 * each one up by id in the given root view. The map view also gets a click listener that calls the
 * fragment's onMapClick. Every lookup is required: a missing id or a view of the wrong type makes
 * ButterKnife throw an IllegalStateException whose message includes the description string passed
 * to it. The expected order is to construct the binding with the fragment and its inflated view,
 * then call unbind once when the view goes away. unbind nulls every field it set and removes the
 * click listener, and a second call throws.
 */
package com.ixletix.android.campus.navigation.fragment.placement;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixletix.android.campus.R;
import com.ixletix.android.campus.util.KalturaImage;

public class PlacementPortalFacilityFragment_ViewBinding implements Unbinder {
  /**
   * Holds the fragment until unbind; null means the bindings are already cleared.
   */
  private PlacementPortalFacilityFragment target;

  /**
   * Kept so that unbind can detach the click listener.
   */
  private View facilityAddressMapView;

  @UiThread
  public PlacementPortalFacilityFragment_ViewBinding(final PlacementPortalFacilityFragment target,
      View source) {
    this.target = target;

    // Reused below for the map, because that view serves both a field and a click method.
    View view;
    // Views that need text become TextView fields; containers that are only shown or hidden stay
    // plain View fields.
    target.facilityAddress = Utils.findRequiredViewAsType(source, R.id.facility_address, "field 'facilityAddress'", TextView.class);
    target.masterTeachersContainer = Utils.findRequiredView(source, R.id.master_teachers_container, "field 'masterTeachersContainer'");
    target.masterTeacher1Container = Utils.findRequiredView(source, R.id.master_teacher1_container, "field 'masterTeacher1Container'");
    target.masterTeacher2ContainerTitle = Utils.findRequiredViewAsType(source, R.id.master_teacher2_container_title, "field 'masterTeacher2ContainerTitle'", TextView.class);
    target.masterTeacher1Name = Utils.findRequiredViewAsType(source, R.id.master_teacher1_name, "field 'masterTeacher1Name'", TextView.class);
    target.masterTeacher1Email = Utils.findRequiredViewAsType(source, R.id.master_teacher1_email, "field 'masterTeacher1Email'", TextView.class);
    target.masterTeacher1Phone = Utils.findRequiredViewAsType(source, R.id.master_teacher1_phone, "field 'masterTeacher1Phone'", TextView.class);
    target.masterTeacher1PhoneContainer = Utils.findRequiredView(source, R.id.master_teacher1_phone_container, "field 'masterTeacher1PhoneContainer'");
    target.masterTeacher2Name = Utils.findRequiredViewAsType(source, R.id.master_teacher2_name, "field 'masterTeacher2Name'", TextView.class);
    target.masterTeacher2Email = Utils.findRequiredViewAsType(source, R.id.master_teacher2_email, "field 'masterTeacher2Email'", TextView.class);
    target.masterTeacher2Phone = Utils.findRequiredViewAsType(source, R.id.master_teacher2_phone, "field 'masterTeacher2Phone'", TextView.class);
    target.masterTeacher2PhoneContainer = Utils.findRequiredView(source, R.id.master_teacher2_phone_container, "field 'masterTeacher2PhoneContainer'");
    target.supervisorContainer = Utils.findRequiredView(source, R.id.supervisor_container, "field 'supervisorContainer'");
    // The supervisor name and title fields read the views with ids preceptor_name and
    // preceptor_title.
    target.supervisorName = Utils.findRequiredViewAsType(source, R.id.preceptor_name, "field 'supervisorName'", TextView.class);
    target.supervisorContainerTitle = Utils.findRequiredViewAsType(source, R.id.supervisor_container_title, "field 'supervisorContainerTitle'", TextView.class);
    target.supervisorTitle = Utils.findRequiredViewAsType(source, R.id.preceptor_title, "field 'supervisorTitle'", TextView.class);
    target.supervisorPhoneContainer = Utils.findRequiredView(source, R.id.supervisor_phone_container, "field 'supervisorPhoneContainer'");
    target.supervisorPhone = Utils.findRequiredViewAsType(source, R.id.supervisor_phone, "field 'supervisorPhone'", TextView.class);
    target.supervisorEmailContainer = Utils.findRequiredView(source, R.id.supervisor_email_container, "field 'supervisorEmailContainer'");
    target.supervisorEmail = Utils.findRequiredViewAsType(source, R.id.supervisor_email, "field 'supervisorEmail'", TextView.class);
    target.advisorName = Utils.findRequiredViewAsType(source, R.id.advisor_name, "field 'advisorName'", TextView.class);
    target.advisorEmail = Utils.findRequiredViewAsType(source, R.id.advisor_email, "field 'advisorEmail'", TextView.class);
    target.advisorPhone = Utils.findRequiredViewAsType(source, R.id.advisor_phone, "field 'advisorPhone'", TextView.class);
    target.specialistName = Utils.findRequiredViewAsType(source, R.id.specialist_name, "field 'specialistName'", TextView.class);
    target.specialistEmail = Utils.findRequiredViewAsType(source, R.id.specialist_email, "field 'specialistEmail'", TextView.class);
    target.specialistPhone = Utils.findRequiredViewAsType(source, R.id.specialist_phone, "field 'specialistPhone'", TextView.class);
    target.specialistPhoneContainer = Utils.findRequiredView(source, R.id.specialist_phone_container, "field 'specialistPhoneContainer'");
    target.website = Utils.findRequiredViewAsType(source, R.id.site_website, "field 'website'", TextView.class);
    target.websiteContainer = Utils.findRequiredView(source, R.id.website_container, "field 'websiteContainer'");
    target.facultyAdvisorContainer = Utils.findRequiredView(source, R.id.faculty_advisor_container, "field 'facultyAdvisorContainer'");
    // Looked up as a plain View first, since the same view gets the listener; the description
    // names both the field and the method for the error message.
    view = Utils.findRequiredView(source, R.id.facility_address_map, "field 'facilityAddressMap' and method 'onMapClick'");
    // castView checks that the view is a KalturaImage and throws with this description if it is
    // not.
    target.facilityAddressMap = Utils.castView(view, R.id.facility_address_map, "field 'facilityAddressMap'", KalturaImage.class);
    facilityAddressMapView = view;
    // The debouncing listener ignores clicks that arrive before it re-enables itself on the main
    // thread, so a quick double tap calls onMapClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMapClick();
      }
    });
  }

  /**
   * Subclasses that override this must call it, as CallSuper marks.
   */
  @Override
  @CallSuper
  public void unbind() {
    PlacementPortalFacilityFragment target = this.target;
    // Prevents a second unbind, which would otherwise clear fields of a target that is no longer
    // held.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so this binding stops referencing the fragment.
    this.target = null;

    target.facilityAddress = null;
    target.masterTeachersContainer = null;
    target.masterTeacher1Container = null;
    target.masterTeacher2ContainerTitle = null;
    target.masterTeacher1Name = null;
    target.masterTeacher1Email = null;
    target.masterTeacher1Phone = null;
    target.masterTeacher1PhoneContainer = null;
    target.masterTeacher2Name = null;
    target.masterTeacher2Email = null;
    target.masterTeacher2Phone = null;
    target.masterTeacher2PhoneContainer = null;
    target.supervisorContainer = null;
    target.supervisorName = null;
    target.supervisorContainerTitle = null;
    target.supervisorTitle = null;
    target.supervisorPhoneContainer = null;
    target.supervisorPhone = null;
    target.supervisorEmailContainer = null;
    target.supervisorEmail = null;
    target.advisorName = null;
    target.advisorEmail = null;
    target.advisorPhone = null;
    target.specialistName = null;
    target.specialistEmail = null;
    target.specialistPhone = null;
    target.specialistPhoneContainer = null;
    target.website = null;
    target.websiteContainer = null;
    target.facultyAdvisorContainer = null;
    target.facilityAddressMap = null;

    // Removes the listener, whose anonymous class references the fragment, so the view no longer
    // points back to it.
    facilityAddressMapView.setOnClickListener(null);
    facilityAddressMapView = null;
  }
}

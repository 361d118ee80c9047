/*
 * Connects BasicInfoEditActivity's name, city, state and country fields, their labels and two
 * spinners to views by id, and unbind clears the same eight fields. The binding holds its activity
 * until unbind, which may run only once. The activity's layout must be set before the binding is
 * made.
 */
package com.ixletix.android.campus.navigation.activity.profile;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixletix.android.campus.R;

/**
 * Binds the views of BasicInfoEditActivity to the inflated layout; unbind() releases them.
 */
public class BasicInfoEditActivity_ViewBinding implements Unbinder {
  private BasicInfoEditActivity target;

  @UiThread
  public BasicInfoEditActivity_ViewBinding(BasicInfoEditActivity target) {
    // Searches under the window's decor view, so the layout must already be inflated into the
    // window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BasicInfoEditActivity_ViewBinding(final BasicInfoEditActivity target, View source) {
    this.target = target;

    // Each lookup throws if its id is missing or the view is of another type. The quoted text
    // names the field in that error.
    target.mFirstNameView = Utils.findRequiredViewAsType(source, R.id.first_name_field, "field 'mFirstNameView'", EditText.class);
    // The last name is bound twice: as a TextView by id last_name and as an editable field by id
    // last_name_field.
    target.mLastNameView = Utils.findRequiredViewAsType(source, R.id.last_name, "field 'mLastNameView'", TextView.class);
    target.mLastNameInputView = Utils.findRequiredViewAsType(source, R.id.last_name_field, "field 'mLastNameInputView'", EditText.class);
    // The city and state labels are plain Views, so they need no cast and only their View methods
    // are available through these fields.
    target.mCityLabelView = Utils.findRequiredView(source, R.id.city_label, "field 'mCityLabelView'");
    target.mCityView = Utils.findRequiredViewAsType(source, R.id.city_field, "field 'mCityView'", EditText.class);
    target.mStateLabelView = Utils.findRequiredView(source, R.id.state_label, "field 'mStateLabelView'");
    // The state and country choices come from Spinner widgets; the layout's ids must name
    // Spinners.
    target.mStateSelectSpinner = Utils.findRequiredViewAsType(source, R.id.state_spinner, "field 'mStateSelectSpinner'", Spinner.class);
    target.mCountrySelectSpinner = Utils.findRequiredViewAsType(source, R.id.country_spinner, "field 'mCountrySelectSpinner'", Spinner.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BasicInfoEditActivity target = this.target;
    // A second unbind throws, because the target was set to null by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // All eight fields bound in the constructor are cleared here. The activity must not use them
    // after unbind.
    target.mFirstNameView = null;
    target.mLastNameView = null;
    target.mLastNameInputView = null;
    target.mCityLabelView = null;
    target.mCityView = null;
    target.mStateLabelView = null;
    target.mStateSelectSpinner = null;
    target.mCountrySelectSpinner = null;
  }
}

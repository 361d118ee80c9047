/*
 * Fills twenty view fields of InfoEditActivity from its layout and clears them again on unbind.
 * The constructors resolve each id under a root view, which is the window's decor view by default.
 * The fields are the contact inputs, the information sections, the course and social group rows
 * and two weekday selectors. A missing id or a view of the wrong type fails during construction,
 * not later in the activity. After unbind the activity's fields are null, and a second unbind
 * throws.
 */
package com.ixletix.android.campus.navigation.activity.profile;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixletix.android.campus.R;
import com.ixletix.android.campus.view.profile.MultiSectionInformationView;
import com.ixletix.android.campus.view.profile.WeekDaySelectView;

/**
 * Binds the views of InfoEditActivity to the inflated layout; unbind() releases them.
 */
public class InfoEditActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until the first unbind; unbind uses it to detect a repeated call.
   */
  private InfoEditActivity target;

  @UiThread
  public InfoEditActivity_ViewBinding(InfoEditActivity target) {
    // Searches from the decor view, so it has to run after the activity's content view is set;
    // otherwise the required lookups below throw.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public InfoEditActivity_ViewBinding(final InfoEditActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is absent or the view has another type; the quoted
    // field text goes into that error message.
    target.mWebsiteInput = Utils.findRequiredViewAsType(source, R.id.website_field, "field 'mWebsiteInput'", EditText.class);
    target.mPhoneInput = Utils.findRequiredViewAsType(source, R.id.phone_field, "field 'mPhoneInput'", EditText.class);
    target.mEmailInput = Utils.findRequiredViewAsType(source, R.id.email_field, "field 'mEmailInput'", EditText.class);
    target.mLinkedInInput = Utils.findRequiredViewAsType(source, R.id.linkedin_field, "field 'mLinkedInInput'", EditText.class);
    target.mTwitterInput = Utils.findRequiredViewAsType(source, R.id.twitter_field, "field 'mTwitterInput'", EditText.class);
    target.mSkypeInput = Utils.findRequiredViewAsType(source, R.id.skype_field, "field 'mSkypeInput'", EditText.class);
    target.mGtalkInput = Utils.findRequiredViewAsType(source, R.id.gtalk_field, "field 'mGtalkInput'", EditText.class);
    target.mYahooField = Utils.findRequiredViewAsType(source, R.id.yahoo_field, "field 'mYahooField'", EditText.class);
    target.mMsnInput = Utils.findRequiredViewAsType(source, R.id.msn_field, "field 'mMsnInput'", EditText.class);
    target.mAimInput = Utils.findRequiredViewAsType(source, R.id.aim_field, "field 'mAimInput'", EditText.class);
    target.mPersonalInformationTitleView = Utils.findRequiredViewAsType(source, R.id.personal_information_title_view, "field 'mPersonalInformationTitleView'", TextView.class);
    target.mPersonalInformationView = Utils.findRequiredViewAsType(source, R.id.personal_information_view, "field 'mPersonalInformationView'", MultiSectionInformationView.class);
    target.mEducationalInformationTitleView = Utils.findRequiredViewAsType(source, R.id.educational_information_title_view, "field 'mEducationalInformationTitleView'", TextView.class);
    target.mEducationalInformationView = Utils.findRequiredViewAsType(source, R.id.educational_information_view, "field 'mEducationalInformationView'", MultiSectionInformationView.class);
    // The label is bound as a plain View with no cast, so the layout may use any view type for it;
    // the same holds for the social groups label.
    target.mCoursesLabelView = Utils.findRequiredView(source, R.id.courses_label, "field 'mCoursesLabelView'");
    target.mCoursesFieldView = Utils.findRequiredViewAsType(source, R.id.courses_field, "field 'mCoursesFieldView'", TextView.class);
    target.mSocialGroupsLabelView = Utils.findRequiredView(source, R.id.social_groups_label, "field 'mSocialGroupsLabelView'");
    target.mSocialGroupsFieldView = Utils.findRequiredViewAsType(source, R.id.social_groups_field, "field 'mSocialGroupsFieldView'", TextView.class);
    // The two weekday selectors are custom views, so a layout id that points at a different type
    // fails here.
    target.mPreferredAvailabilitySelect = Utils.findRequiredViewAsType(source, R.id.preferred_availability_select, "field 'mPreferredAvailabilitySelect'", WeekDaySelectView.class);
    target.mAdditionalAvailabilitySelect = Utils.findRequiredViewAsType(source, R.id.additional_availability_select, "field 'mAdditionalAvailabilitySelect'", WeekDaySelectView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    InfoEditActivity target = this.target;
    // target was set to null by the first unbind, so a second call throws instead of passing
    // silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Marks the binder as spent before the fields are touched.
    this.target = null;

    // Nulling every field drops the activity's references to the view tree; activity code must not
    // use these fields after unbind.
    target.mWebsiteInput = null;
    target.mPhoneInput = null;
    target.mEmailInput = null;
    target.mLinkedInInput = null;
    target.mTwitterInput = null;
    target.mSkypeInput = null;
    target.mGtalkInput = null;
    target.mYahooField = null;
    target.mMsnInput = null;
    target.mAimInput = null;
    target.mPersonalInformationTitleView = null;
    target.mPersonalInformationView = null;
    target.mEducationalInformationTitleView = null;
    target.mEducationalInformationView = null;
    target.mCoursesLabelView = null;
    target.mCoursesFieldView = null;
    target.mSocialGroupsLabelView = null;
    target.mSocialGroupsFieldView = null;
    target.mPreferredAvailabilitySelect = null;
    target.mAdditionalAvailabilitySelect = null;
  }
}

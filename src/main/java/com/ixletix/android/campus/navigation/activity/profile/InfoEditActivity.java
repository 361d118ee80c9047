/*
 * Edits the profile's contact fields, its personal and educational information sections and its
 * weekly availability. The profile comes from AutoBundle, and the activity finishes at once when
 * there is none. The save button is added only when the profile belongs to the signed-in user, and
 * tapping it runs saveAndFinish. saveAndFinish copies the views back into the profile, builds a
 * ContactAvailability, sends both with updateUserProfile and returns the profile as
 * "extra_profile" with RESULT_OK. The additional-availability selector is enabled only while the
 * preferred selector reports a state above zero.
 */
package com.ixletix.android.campus.navigation.activity.profile;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixletix.android.campus.R;
import com.ixletix.android.campus.model.profile.ContactAvailability;
import com.ixletix.android.campus.network.HandledDataRequestCallback;
import com.ixletix.android.campus.network.dto.BaseResponse;
import com.ixletix.android.campus.network.dto.BasicInformationDTO;
import com.ixletix.android.campus.network.dto.LoginResponse;
import com.ixletix.android.campus.network.dto.StatusDTO;
import com.ixletix.android.campus.ui.base.activity.AbstractToolsActivity;
import com.ixletix.android.campus.view.profile.MultiSectionInformationView;
import com.ixletix.android.campus.view.profile.WeekDaySelectView;
import com.zalnevex.autobundle.AutoBundle;
import com.zalnevex.autobundle.AutoBundleField;

import java.util.Map;

public class InfoEditActivity extends AbstractToolsActivity implements View.OnClickListener {
    /**
     * Public request-style constant, separate from BasicInfoEditActivity's 301.
     */
    public static final int ACTION_EDIT_DATA = 302;
    // region Views
    @BindView(R.id.website_field)
    protected EditText mWebsiteInput;

    @BindView(R.id.phone_field)
    protected EditText mPhoneInput;

    @BindView(R.id.email_field)
    protected EditText mEmailInput;

    @BindView(R.id.linkedin_field)
    protected EditText mLinkedInInput;

    @BindView(R.id.twitter_field)
    protected EditText mTwitterInput;

    @BindView(R.id.skype_field)
    protected EditText mSkypeInput;

    @BindView(R.id.gtalk_field)
    protected EditText mGtalkInput;

    @BindView(R.id.yahoo_field)
    protected EditText mYahooField;

    @BindView(R.id.msn_field)
    protected EditText mMsnInput;

    @BindView(R.id.aim_field)
    protected EditText mAimInput;

    @BindView(R.id.personal_information_title_view)
    protected TextView mPersonalInformationTitleView;

    @BindView(R.id.personal_information_view)
    protected MultiSectionInformationView mPersonalInformationView;

    @BindView(R.id.educational_information_title_view)
    protected TextView mEducationalInformationTitleView;

    @BindView(R.id.educational_information_view)
    protected MultiSectionInformationView mEducationalInformationView;

    @BindView(R.id.courses_label)
    protected View mCoursesLabelView;

    @BindView(R.id.courses_field)
    protected TextView mCoursesFieldView;

    @BindView(R.id.social_groups_label)
    protected View mSocialGroupsLabelView;

    @BindView(R.id.social_groups_field)
    protected TextView mSocialGroupsFieldView;

    @BindView(R.id.preferred_availability_select)
    protected WeekDaySelectView mPreferredAvailabilitySelect;

    @BindView(R.id.additional_availability_select)
    protected WeekDaySelectView mAdditionalAvailabilitySelect;
    // endregion

    @AutoBundleField
    public BasicInformationDTO mUserProfile;

    /**
     * setData runs at the end, after the profile is bound, the save button is set up and the
     * availability listener is attached.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info_edit);
        ButterKnife.bind(this);
        // Saved state takes precedence over the initial binding, so a recreated activity keeps the
        // profile it had packed.
        if(savedInstanceState != null) {
            AutoBundle.bind(this, savedInstanceState);
        }
        else {
            AutoBundle.bind(this);
        }

        // Without a profile there is nothing to show or save; the early return skips all view
        // setup.
        if(mUserProfile == null) {
            finish();
            return;
        }

        if(getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP);
        }

        // Other users get no save button, so onClick is never reached and any edits they type are
        // not sent.
        if(isSameUser(mUserProfile.userid)) {
            LayoutInflater inflater = LayoutInflater.from(this);
            View mSaveButtonView = inflater.inflate(R.layout.toolbar_profile_save_button, null, false);
            ((TextView) mSaveButtonView.findViewById(R.id.text)).setText(R.string.profile_save);
            addToolbarButton(mSaveButtonView, R.id.toolbar_save, this);
        }

        // States of zero or below disable the additional selector, so additional days can only be
        // set once preferred days exist.
        mPreferredAvailabilitySelect.setOnDaySelectionStateChangeListener(state -> {
            mAdditionalAvailabilitySelect.setEnabled(state > 0);
        });

        // Fields are filled once here; restored view state is applied afterwards and keeps edits.
        setData();
    }

    /**
     * Leaves the views as inflated when there is no profile; TextView.setText treats a null
     * contact field as empty text.
     */
    private void setData() {
        if(mUserProfile == null) return;

        mWebsiteInput.setText(mUserProfile.contact_url);
        mPhoneInput.setText(mUserProfile.contact_phone);
        mEmailInput.setText(mUserProfile.contact_email);
        mLinkedInInput.setText(mUserProfile.contact_linkedin);
        mTwitterInput.setText(mUserProfile.contact_twitter);
        mSkypeInput.setText(mUserProfile.contact_skype);
        mGtalkInput.setText(mUserProfile.contact_gtalk);
        mYahooField.setText(mUserProfile.contact_yahoo);
        mMsnInput.setText(mUserProfile.contact_msn);
        mAimInput.setText(mUserProfile.contact_aim);

        if(mUserProfile.hasPersonalInformation()) {
            // Only the first entry of each information array is shown and edited.
            mPersonalInformationView.setInformation(mUserProfile.personal_info[0]);
        }
        if(mUserProfile.hasEducationalInformation()) {
            mEducationalInformationView.setInformation(mUserProfile.educational_info[0]);
        }
        // Null or empty values pass through unchanged; other values are parsed as HTML and shown
        // as plain text, and saveAndFinish does not write these two fields back.
        mCoursesFieldView.setText(TextUtils.isEmpty(mUserProfile.courses) ? mUserProfile.courses : Html.fromHtml(mUserProfile.courses).toString());
        mSocialGroupsFieldView.setText(TextUtils.isEmpty(mUserProfile.social_groups) ? mUserProfile.social_groups :
                Html.fromHtml(mUserProfile.social_groups).toString());

        // Each label is hidden together with its field when the value is empty.
        mCoursesLabelView.setVisibility(TextUtils.isEmpty(mUserProfile.courses) ?
                View.GONE : View.VISIBLE);
        mCoursesFieldView.setVisibility(TextUtils.isEmpty(mUserProfile.courses) ?
                View.GONE : View.VISIBLE);
        mSocialGroupsLabelView.setVisibility(TextUtils.isEmpty(mUserProfile.social_groups) ?
                View.GONE : View.VISIBLE);
        mSocialGroupsFieldView.setVisibility(TextUtils.isEmpty(mUserProfile.social_groups) ?
                View.GONE : View.VISIBLE);

        // Without availability, both selectors keep their defaults from the layout.
        if(mUserProfile.hasAvailability()) {
            ContactAvailability convertedAvailability = mUserProfile.getConvertedContactAvailability();
            mPreferredAvailabilitySelect.setAvailability(convertedAvailability.getPreferredAvailability());
            mAdditionalAvailabilitySelect.setAvailability(convertedAvailability.getAdditionalAvailability());
        }

        LoginResponse sessionData = getCampusConfig().getSession();
        // Without user info categories the default section titles are kept.
        if(sessionData == null || !sessionData.hasUserInfoCategories()) {
            return;
        }

        // Keys are category ids and values are section titles; ids that are not present leave that
        // title as it is.
        Map<Integer, String> sectionsTitles = sessionData.getUserInfoCategories();

        // Category 3 holds the personal information title
        if(sectionsTitles.containsKey(3)) {
            mPersonalInformationTitleView.setText(sectionsTitles.get(3));
        }
        // Category 5 holds the educational information title
        if(sectionsTitles.containsKey(5)) {
            mEducationalInformationTitleView.setText(sectionsTitles.get(5));
        }
    }

    @Override
    protected void loadData() {}

    @Override
    public void setEmptyView(String noDataText) {}

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.toolbar_save) {
            saveAndFinish();
        }
    }

    /**
     * The PersistableBundle overload runs only for activities that persist across restarts, so
     * both overloads pack the profile into outState.
     */
    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
        AutoBundle.pack(this, outState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        AutoBundle.pack(this, outState);
    }

    /**
     * Overwrites the profile in place, so the object returned to the caller and the one sent to
     * the server are the same.
     */
    private void saveAndFinish() {
        mUserProfile.contact_url = mWebsiteInput.getText().toString();
        mUserProfile.contact_phone = mPhoneInput.getText().toString();
        mUserProfile.contact_linkedin = mLinkedInInput.getText().toString();
        mUserProfile.contact_twitter = mTwitterInput.getText().toString();
        mUserProfile.contact_skype = mSkypeInput.getText().toString();
        mUserProfile.contact_gtalk = mGtalkInput.getText().toString();
        mUserProfile.contact_yahoo = mYahooField.getText().toString();
        mUserProfile.contact_msn = mMsnInput.getText().toString();
        mUserProfile.contact_aim = mAimInput.getText().toString();
        mUserProfile.contact_email = mEmailInput.getText().toString();
        // Slot 0 is written only when the profile holds that information, as setData checks.
        if(mUserProfile.hasPersonalInformation()) {
            mUserProfile.personal_info[0] = mPersonalInformationView.getInformation();
        }
        if(mUserProfile.hasEducationalInformation()) {
            mUserProfile.educational_info[0] = mEducationalInformationView.getInformation();
        }

        ContactAvailability availability = new ContactAvailability();
        // The timezone is not edited here, so the stored one is kept.
        if(mUserProfile.hasAvailability()) {
            // contact_availability_ng[0] is read only under hasAvailability, the same guard that
            // setData uses before filling the selectors.
            availability.setTimezone(mUserProfile.contact_availability_ng[0].getTimezone());
        }
        availability.setPreferredAvailability(mPreferredAvailabilitySelect.getAvailability());
        availability.setAdditionalAvailability(mAdditionalAvailabilitySelect.getAvailability());
        // The same availability object is applied to the profile and also passed to the request.
        mUserProfile.setAvailabilityFrom(availability);
        // The request is fire-and-forget with an empty success handler; the activity finishes
        // straight after, without waiting for the server.
        getCampusConfig().updateUserProfile(false, true, mUserProfile, availability, new HandledDataRequestCallback<BaseResponse<StatusDTO>>() {
            @Override
            public void onSuccess(BaseResponse<StatusDTO> response) {}
        });

        // Same return contract as BasicInfoEditActivity: the edited profile under "extra_profile"
        // with RESULT_OK.
        Intent intent = new Intent();
        intent.putExtra("extra_profile", mUserProfile);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }
}

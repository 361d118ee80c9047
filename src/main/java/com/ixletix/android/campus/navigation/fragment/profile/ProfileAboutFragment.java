/*
 * Builds the about list of a profile from a BasicInformationDTO that arrives as the mUserData
 * argument and survives recreation through saved state. loadData clears the container, adds one
 * inflated row per non-empty value in a fixed order, and falls back to the empty message when no
 * row was added. When the profile belongs to the viewer, the edit button starts InfoEditActivity
 * with the current data, and a successful result replaces mUserData and reruns loadData.
 */
package com.ixletix.android.campus.navigation.fragment.profile;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ixletix.android.campus.R;
import com.ixletix.android.campus.navigation.activity.profile.InfoEditActivity;
import com.ixletix.android.campus.navigation.activity.profile.InfoEditActivityAutoBundle;
import com.ixletix.android.campus.navigation.activity.profile.ProfileActivity;
import com.ixletix.android.campus.network.dto.BasicInformationDTO;
import com.ixletix.android.campus.network.dto.InformationDTO;
import com.ixletix.android.campus.ui.base.fragment.BaseFragment;
import com.ixletix.android.campus.util.Utils;
import com.zalnevex.autobundle.AutoBundleField;

import java.util.Map;

/**
 * About tab of a profile: contact details, personal and educational information, courses, social
 * groups and availability, one row per filled value. On the user's own profile it opens
 * {@link InfoEditActivity} and shows the edited profile it returns.
 */
public class ProfileAboutFragment extends BaseFragment {

    @BindView(R.id.about_container)
    protected LinearLayout mAboutContainer;

    @BindView(R.id.edit_about_button)
    protected View mEditButton;

    /**
     * Key for the latest mUserData in saved state, which may differ from the argument after an
     * edit.
     */
    private static final String STATE_USER_DATA = "state_user_data";

    @AutoBundleField
    public BasicInformationDTO mUserData;

    @OnClick(R.id.edit_about_button)
    protected void onEditClick() {
        // When offline the edit screen is not opened.
        if (!Utils.isOnline(getActivity())) {
            return;
        }
        startActivityForResult(InfoEditActivityAutoBundle.builder(mUserData).build(getActivity()),
                InfoEditActivity.ACTION_EDIT_DATA);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are read first and saved state second, so saved data wins and an edit made
        // before recreation is not replaced by the original argument.
        ProfileAboutFragmentAutoBundle.bind(this);
        if (savedInstanceState != null && savedInstanceState.containsKey(STATE_USER_DATA)) {
            mUserData = (BasicInformationDTO) savedInstanceState.getSerializable(STATE_USER_DATA);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable(STATE_USER_DATA, mUserData);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_profile_about, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
        loadData(savedInstanceState);
    }

    @Override
    protected String getTitle() {
        return null;
    }

    @Override
    public void loadData(Bundle savedInstanceState) {
        // Needs mUserData to be set; the edit button shows only when isSameUser accepts the
        // profile's user id.
        mEditButton.setVisibility(isSameUser(mUserData.userid) ? View.VISIBLE : View.GONE);

        // Clearing first lets loadData run again after an edit without duplicating rows.
        mAboutContainer.removeAllViews();
        addRow(R.string.profile_about_phone, mUserData.contact_phone);
        addRow(R.string.profile_about_email, mUserData.contact_email);
        addRow(R.string.profile_about_website, mUserData.contact_url);
        addRow(R.string.profile_about_linkedin, mUserData.contact_linkedin);
        addRow(R.string.profile_about_twitter, mUserData.contact_twitter);
        addRow(R.string.profile_about_skype, mUserData.contact_skype);
        addRow(R.string.profile_about_gtalk, mUserData.contact_gtalk);
        addRow(R.string.profile_about_yahoo, mUserData.contact_yahoo);
        addRow(R.string.profile_about_msn, mUserData.contact_msn);
        addRow(R.string.profile_about_aim, mUserData.contact_aim);
        if (mUserData.hasPersonalInformation()) {
            // Only the first personal and the first educational entries are shown, each expanded
            // into one row per entry of its active section map.
            addRows(mUserData.personal_info[0]);
        }
        if (mUserData.hasEducationalInformation()) {
            addRows(mUserData.educational_info[0]);
        }
        addRow(R.string.profile_about_courses, mUserData.courses);
        addRow(R.string.profile_about_social_groups, mUserData.social_groups);
        addRow(R.string.profile_about_availability,
                mUserData.getAvailabilityAsString(getString(R.string.profile_about_availability_format)));

        // The empty message depends only on how many rows were added; for example, a profile with
        // only a phone number gets one row and no message.
        setEmptyView(mAboutContainer.getChildCount() == 0 ? getString(R.string.profile_about_empty) : null);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes, cancelled results or a result without the profile extra leave the
        // shown data unchanged.
        if (requestCode == InfoEditActivity.ACTION_EDIT_DATA && resultCode == Activity.RESULT_OK
                && data != null && data.hasExtra(ProfileActivity.EXTRA_PROFILE)) {
            mUserData = (BasicInformationDTO) data.getSerializableExtra(ProfileActivity.EXTRA_PROFILE);
            // Passing null is fine because loadData never reads its argument.
            loadData(null);
        }
    }

    private void addRows(InformationDTO information) {
        // Map keys are used as labels directly, not looked up as string resources.
        for (Map.Entry<String, String> entry : information.getActiveSectionMap().entrySet()) {
            addRow(entry.getKey(), entry.getValue());
        }
    }

    private void addRow(@StringRes int label, String value) {
        addRow(getString(label), value);
    }

    /**
     * Values may carry HTML from the LMS and are shown as plain text; empty values get no row.
     */
    private void addRow(String label, String value) {
        if (TextUtils.isEmpty(value)) {
            return;
        }
        View row = LayoutInflater.from(getActivity()).inflate(R.layout.item_profile_about, mAboutContainer, false);
        ((TextView) row.findViewById(R.id.about_label)).setText(label);
        ((TextView) row.findViewById(R.id.about_value)).setText(Html.fromHtml(value).toString());
        mAboutContainer.addView(row);
    }
}

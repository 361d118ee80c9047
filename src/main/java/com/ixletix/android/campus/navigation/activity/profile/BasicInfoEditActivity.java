/*
 * Lets the user edit the basic profile fields: first name, last name, city, state and country.
 * onCreate binds mUserData from saved state or the launching intent, builds the state and country
 * lists and their spinners, sets visibility from login and session flags, and setData copies the
 * profile into the views. When the toolbar save button is tapped, onClick writes the view values
 * back into the same mUserData object, sends it with updateUserProfile and returns it as
 * "extra_profile" with RESULT_OK. The state and country spinners each use two lists that share
 * indexes: one holds what is shown and one holds the code that is saved.
 */
package com.ixletix.android.campus.navigation.activity.profile;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixletix.android.campus.CampusConfig;
import com.ixletix.android.campus.R;
import com.ixletix.android.campus.network.HandledDataRequestCallback;
import com.ixletix.android.campus.network.dto.BaseResponse;
import com.ixletix.android.campus.network.dto.BasicInformationDTO;
import com.ixletix.android.campus.network.dto.StatusDTO;
import com.ixletix.android.campus.ui.base.activity.AbstractToolsActivity;
import com.ixletix.android.campus.util.CampusLogger;
import com.zalnevex.autobundle.AutoBundle;
import com.zalnevex.autobundle.AutoBundleField;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BasicInfoEditActivity extends AbstractToolsActivity implements View.OnClickListener {
    private static final String TAG = BasicInfoEditActivity.class.getSimpleName();

    public static final int ACTION_EDIT_BASIC_DATA = 301;

    /**
     * Filled by AutoBundle in onCreate and packed again in onSaveInstanceState; onClick changes it
     * in place, so the object handed back to the caller holds the edits.
     */
    @AutoBundleField
    public BasicInformationDTO mUserData;

    // region Views
    @BindView(R.id.first_name_field)
    protected EditText mFirstNameView;

    /**
     * Read-only copy of the last name, shown only when the login does not allow editing the last
     * name; mLastNameInputView is the editable copy and is shown in the opposite case.
     */
    @BindView(R.id.last_name)
    protected TextView mLastNameView;

    @BindView(R.id.last_name_field)
    protected EditText mLastNameInputView;

    @BindView(R.id.city_label)
    protected View mCityLabelView;

    @BindView(R.id.city_field)
    protected EditText mCityView;

    @BindView(R.id.state_label)
    protected View mStateLabelView;

    @BindView(R.id.state_spinner)
    protected Spinner mStateSelectSpinner;

    @BindView(R.id.country_spinner)
    protected Spinner mCountrySelectSpinner;
    // endregion

    private List<String> mStateNames;
    /**
     * State codes, with a leading "" entry; mStateNames gets the same leading "" so both lists
     * keep matching indexes, and position 0 means "no state".
     */
    private List<String> mStates;
    /**
     * Country display names and their codes, matched by index and with no blank entry, so the
     * selected position maps straight to a code when saving.
     */
    private List<String> mCountries;
    private List<String> mCountryCodes;
    /**
     * Maps other spellings of a country to the value that setData then looks up in the code or
     * name lists.
     */
    private Map<String, String> mDuplicateCountryMap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_basic_info_edit);
        ButterKnife.bind(this);
        // Saved state wins over the intent, so a recreated activity keeps the profile object it
        // had before.
        if(savedInstanceState != null) {
            BasicInfoEditActivityAutoBundle.bind(this, savedInstanceState);
        } else {
            BasicInfoEditActivityAutoBundle.bind(this, getIntent());
        }

        if(getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP);
        }

        LayoutInflater inflater = LayoutInflater.from(this);
        View mSaveButtonView = inflater.inflate(R.layout.toolbar_profile_save_button, null, false);
        ((TextView) mSaveButtonView.findViewById(R.id.text)).setText(R.string.profile_save);
        addToolbarButton(mSaveButtonView, R.id.toolbar_save, this);

        //Add default state
        mStates = new ArrayList<>();
        // Profiles whose state is missing or unknown leave the spinner at this blank entry, and
        // saving then stores "" as the state.
        mStates.add("");
        mStates.addAll(Arrays.asList(getResources().getStringArray(R.array.state_codes)));

        mStateNames = new ArrayList<>();
        mStateNames.add("");
        mStateNames.addAll(Arrays.asList(getResources().getStringArray(R.array.state_names)));

        mCountries = Arrays.asList(getResources().getStringArray(R.array.country));
        mCountryCodes = Arrays.asList(getResources().getStringArray(R.array.country_codes));
        loadDuplicateCountryMap();

        // The state spinner's items are codes and its dropdown labels are full names, so the
        // closed spinner shows the code and getSelectedItem returns the code; the country adapter
        // has no separate labels.
        mStateSelectSpinner.setAdapter(new StateSelectAdapter(this, mStates, mStateNames));
        mCountrySelectSpinner.setAdapter(new StateSelectAdapter(this, mCountries));

        // City and state, with their labels, are shown or hidden together by the showCityState
        // flag; a null login hides all four.
        mStateSelectSpinner.setVisibility(getLogin() != null && getLogin().showCityState()
                ? View.VISIBLE : View.GONE);
        mStateLabelView.setVisibility(getLogin() != null && getLogin().showCityState()
                ? View.VISIBLE : View.GONE);
        mCityView.setVisibility(getLogin() != null && getLogin().showCityState()
                ? View.VISIBLE : View.GONE);
        mCityLabelView.setVisibility(getLogin() != null && getLogin().showCityState()
                ? View.VISIBLE : View.GONE);

        mLastNameInputView.setVisibility(getLogin() != null && getLogin().canEditLastName()
                ? View.VISIBLE : View.GONE);
        mLastNameView.setVisibility(getLogin() != null && getLogin().canEditLastName()
                ? View.GONE : View.VISIBLE);

        setData();
    }

    /**
     * Pairs the two arrays by index, so the codes array must be at least as long as the names
     * array or the loop throws ArrayIndexOutOfBoundsException; a repeated name keeps the code that
     * comes last.
     */
    private void loadDuplicateCountryMap() {
        String[] duplicateCountryArr = getResources().getStringArray(R.array.duplicate_country);
        String[] duplicateCountryCodeArr = getResources().getStringArray(R.array.duplicate_country_codes);
        mDuplicateCountryMap = new HashMap<>();
        for(int i = 0 ; i < duplicateCountryArr.length ; i++) {
            mDuplicateCountryMap.put(duplicateCountryArr[i], duplicateCountryCodeArr[i]);
        }
    }

    /**
     * Called once from onCreate after the lists and adapters exist, because the spinner selections
     * are indexes into those lists.
     */
    private void setData() {
        if(mUserData == null) {
            CampusLogger.logE(TAG, "Empty user's data");
            return;
        }
        mFirstNameView.setText(mUserData.firstname != null ? mUserData.firstname : "");
        mLastNameView.setText(mUserData.lastname != null ? mUserData.lastname : "");
        mLastNameInputView.setText(mUserData.lastname != null ? mUserData.lastname : "");
        mCityView.setText(mUserData.city != null ? mUserData.city : "");

        // A state that is not in mStates leaves the selection at position 0, the blank entry.
        if(!TextUtils.isEmpty(mUserData.state) && mStates.contains(mUserData.state)) {
            mStateSelectSpinner.setSelection(mStates.indexOf(mUserData.state));
        }

        mCountrySelectSpinner.setVisibility(getCampusConfig().getSession() != null &&
                getCampusConfig().getSession().showCountry() ? View.VISIBLE : View.GONE);
        //This work because two list contains same index
        if(!TextUtils.isEmpty(mUserData.country)) {
            // The remapped value replaces mUserData.country itself, before the lookup below and
            // before any save.
            if(mDuplicateCountryMap.containsKey(mUserData.country)) {
                mUserData.country = mDuplicateCountryMap.get(mUserData.country);
            }

            if(mCountryCodes.contains(mUserData.country) || mCountries.contains(mUserData.country)) {
                // The code list is searched first and the name list is the fallback; either index
                // fits both lists. For example, a value equal to the fifth display name selects
                // position 4, and saving later stores mCountryCodes.get(4).
                int selectedCountryIndex = (mCountryCodes.contains(mUserData.country) ? mCountryCodes : mCountries).indexOf(mUserData.country);

                mCountrySelectSpinner.setSelection(selectedCountryIndex);
            }
        }
    }

    /**
     * No remote load: all data comes from the bound profile.
     */
    @Override
    protected void loadData() {}

    @Override
    public void setEmptyView(String noDataText) {}

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.toolbar_save) {
            mUserData.firstname = mFirstNameView.getText().toString();
            mUserData.city = mCityView.getText().toString();
            // Returns a state code, because the adapter items are codes; position 0 gives "".
            mUserData.state = (String) mStateSelectSpinner.getSelectedItem();
            int countryPosition = mCountrySelectSpinner.getSelectedItemPosition();
            // A hidden country spinner with a country that is not in either list keeps the old
            // value; in every other case the country becomes the code at the selected position.
            if(mCountrySelectSpinner.getVisibility() == View.VISIBLE || mCountryCodes.contains(mUserData.country) || mCountries.contains(mUserData.country)) {
                mUserData.country = mCountryCodes.get(countryPosition);
            }
            // The input is read even when it is hidden; setData filled it with the original last
            // name, so a hidden input leaves the value unchanged.
            mUserData.lastname = mLastNameInputView.getText().toString();

            // The fields above are already written into mUserData when this check returns early,
            // so a failed save still changes the shared object.
            if(getLogin() != null && getLogin().canEditLastName() && TextUtils.isEmpty(mUserData.lastname)) {
                Toast.makeText(this, R.string.profile_edit_last_name_empty_error, Toast.LENGTH_LONG).show();
                return;
            }

            // The request is not awaited and success does nothing, so the caller gets the local
            // edits whatever the server answers.
            CampusConfig.getInstance(this).updateUserProfile(true, mUserData, new HandledDataRequestCallback<BaseResponse<StatusDTO>>() {
                @Override
                public void onSuccess(BaseResponse<StatusDTO> response) {}
            });

            Intent intent = new Intent();
            intent.putExtra("extra_profile", mUserData);
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        AutoBundle.pack(this, outState);
    }

    /**
     * Passes resource 0 to ArrayAdapter because both views are inflated here; the optional second
     * list gives dropdown labels that can differ from the items.
     */
    private class StateSelectAdapter extends ArrayAdapter<String> {
        private List<String> dropDownItems;

        public StateSelectAdapter(Context context, List<String> items) {
            super(context, 0, items);
        }

        public StateSelectAdapter(Context context, List<String> items, List<String> dropDownItems) {
            super(context, 0, items);
            this.dropDownItems = dropDownItems;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            // Tags mark which layout a recycled view came from, so a view built for the closed
            // spinner is never reused for a dropdown row, and the reverse.
            if (convertView == null || !convertView.getTag().toString().equals("DROPDOWN")) {

                convertView = getLayoutInflater().inflate(R.layout.toolbar_spinner_item_dropdown,
                        parent,
                        false);
                convertView.setTag("DROPDOWN");
            }

            TextView textView = (TextView) convertView.findViewById(android.R.id.text1);
            // Uses the item itself when there is no dropdown list or the list is shorter than the
            // position.
            textView.setText(dropDownItems != null && dropDownItems.size() > position ? dropDownItems.get(position) : getItem(position));

            return convertView;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null || !convertView.getTag().toString().equals("NON_DROPDOWN")) {
                convertView = getLayoutInflater().inflate(R.layout.view_spinner_item,
                        parent,
                        false);
                convertView.setTag("NON_DROPDOWN");
            }

            TextView textView = (TextView) convertView.findViewById(android.R.id.text1);
            textView.setText(getItem(position));
            return convertView;
        }
    }
}

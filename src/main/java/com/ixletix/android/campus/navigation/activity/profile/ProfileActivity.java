/*
 * Shows one user's profile: a header with name, city, country and picture, a contact-request
 * button, and a tab pager whose pages depend on whether the profile is the signed-in user's own
 * and whether the viewed user is a contact. onCreate binds views and restores mUserId from saved
 * state or the launching intent, using the signed-in user's id when none is given. loadData
 * fetches the profile, and setData fills the header, rebuilds the page list and, when asked,
 * installs a new pager adapter. Contact actions and edit results change mUserData and redraw
 * through setData, while picture picks and ProfileUpdateEvent update the picture view. Connection
 * changes re-run updateButtonsVisibility, which greys out the edit and contact controls while
 * offline.
 */
package com.ixletix.android.campus.navigation.activity.profile;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixletix.android.campus.CampusConfig;
import com.ixletix.android.campus.R;
import com.ixletix.android.campus.model.MediaFile;
import com.ixletix.android.campus.model.event.ConnectionStateChangeEvent;
import com.ixletix.android.campus.model.event.ProfileUpdateEvent;
import com.ixletix.android.campus.model.misc.ContactAction;
import com.ixletix.android.campus.model.pubnub.PubnubTask;
import com.ixletix.android.campus.navigation.activity.gallery.ImageGalleryDetailsActivity;
import com.ixletix.android.campus.navigation.activity.gallery.ImageGalleryDetailsActivityAutoBundle;
import com.ixletix.android.campus.navigation.fragment.profile.ProfileAboutFragmentAutoBundle;
import com.ixletix.android.campus.navigation.fragment.profile.ProfileContactsFragmentAutoBundle;
import com.ixletix.android.campus.navigation.fragment.profile.ProfileMediaFragment;
import com.ixletix.android.campus.navigation.fragment.wall.WallFragment;
import com.ixletix.android.campus.network.ActivityHandledDataRequestCallback;
import com.ixletix.android.campus.network.HandledDataRequestCallback;
import com.ixletix.android.campus.network.dto.BaseResponse;
import com.ixletix.android.campus.network.dto.BasicInformationDTO;
import com.ixletix.android.campus.network.dto.StatusDTO;
import com.ixletix.android.campus.ui.base.activity.AbstractMediaSelectActivity;
import com.ixletix.android.campus.ui.base.fragment.EmptyFragment;
import com.ixletix.android.campus.ui.login.activity.LoginActivity;
import com.ixletix.android.campus.util.KalturaImage;
import com.ixletix.android.campus.util.Utils;
import com.ixletix.android.campus.util.helper.PubnubController;
import com.ixletix.android.campus.util.helper.pubnub.PubnubControllerV2;
import com.ixletix.android.campus.util.helper.pubnub.task.MediaUploadPendingTask;
import com.ixletix.android.campus.view.PagerSlidingTabStrip;
import com.zalnevex.autobundle.AutoBundleField;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Profile activity
 */

public class ProfileActivity extends AbstractMediaSelectActivity implements View.OnClickListener,
        PopupMenu.OnMenuItemClickListener {

    /**
     * Key under which a result intent may carry an edited BasicInformationDTO; onActivityResult
     * replaces mUserData with it when present.
     */
    public static final String EXTRA_PROFILE = "extra_profile";

    @BindView(R.id.root_view)
    protected View mRootView;
    @BindView(R.id.avatar_holder)
    protected View mAvatarHolder;
    @BindView(R.id.edit_basic_info)
    protected View mEditBasicInfoContainer;
    @BindView(R.id.add_contact_container)
    protected View mAddContactContainer;
    @BindView(R.id.picture_edit)
    protected View mProfilePictureEditButton;
    @BindView(R.id.profile_container)
    protected View mProfileContainer;
    @BindView(R.id.add_contact_button)
    protected View mContactActionButton;
    @BindView(R.id.profile_picture_loading_indicator)
    protected View mProfilePictureLoadingView;

    @BindView(R.id.name)
    protected TextView mProfileNameView;
    @BindView(R.id.city)
    protected TextView mProfileCityView;
    @BindView(R.id.country)
    protected TextView mProfileCountryView;
    @BindView(R.id.add_contact_text)
    protected TextView mAddContactTextView;
    @BindView(R.id.edit_info_label)
    protected TextView mEditInfoLabelView;

    @BindView(R.id.edit_info_icon)
    protected ImageView mEditInfoIconView;
    @BindView(R.id.add_contact_icon)
    protected ImageView mAddContactIconView;
    @BindView(R.id.picture_edit_icon)
    protected ImageView mPictureEditIconView;

    @BindView(R.id.profile_picture)
    protected KalturaImage mProfilePictureView;

    @BindView(R.id.pager)
    protected ViewPager mViewPager;
    @BindView(R.id.pager_title)
    protected PagerSlidingTabStrip mPagerSlidingTabStrip;
    /**
     * Id of the profile shown. It is optional in the launch bundle, and 0 means the signed-in user
     * because onCreate replaces 0 with the configured id.
     */
    @AutoBundleField(required = false)
    public int mUserId;
    /**
     * Last loaded profile. It is null until a load succeeds, which is what lets loadData(false)
     * fetch. The contact and picture handlers edit it in place.
     */
    private BasicInformationDTO mUserData;
    /**
     * When true, handleResult treats picked media as a wall upload rather than a new profile
     * picture. Only the setter changes it, so it stays in force for later picks.
     */
    private boolean mMediaUploadRequest;
    /**
     * String resource ids of the tab titles, in tab order. initPagesData rebuilds it on every
     * setData call, and the adapter reads it for the count, the titles and the choice of fragment.
     */
    private List<Integer> mPages;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        ButterKnife.bind(this);
        // Saved state takes precedence over the intent, so after recreation mUserId comes from the
        // bundle packed in onSaveInstanceState.
        if (savedInstanceState != null) {
            ProfileActivityAutoBundle.bind(this, savedInstanceState);
        } else {
            ProfileActivityAutoBundle.bind(this, getIntent());
        }

        // Example: when launched with no id, mUserId is still 0 here and becomes the signed-in
        // user's id. isSelfProfile then returns true, so the logout button below is added.
        if (mUserId == 0) {
            mUserId = CampusConfig.getInstance(this).getUserId();
        }

        if( getSupportActionBar() != null ) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP);
        }
        if (isSelfProfile()) {
            addToolbarButton(
                    LayoutInflater.from(this).inflate(R.layout.view_toolbar_logout_button, null, false), R.id.toolbar_logout, this);
        }

        // With at most four tabs, a limit of three keeps every page's fragment alive while
        // swiping.
        mViewPager.setOffscreenPageLimit(3);

        // To change font
        Typeface typeface = Typeface.createFromAsset(getAssets(), "proxima_nova_regular.ttf");
        mPagerSlidingTabStrip.setTypeface(typeface, Typeface.NORMAL);
        // The city is shown only when the login settings allow it. setData still sets its text
        // either way.
        mProfileCityView.setVisibility(getLogin() != null && getLogin().showCityState() ? View.VISIBLE : View.GONE);
        ViewCompat.setElevation(mAvatarHolder, 2f);
        // Analytics event
        Answers.getInstance().logCustom(new CustomEvent("ui.profile-controller"));
    }

    @Override
    public void setLoading(boolean show) {
        super.setLoading(show);
        // Hides all content while a request runs, so a half-filled header never shows.
        mRootView.setVisibility(show ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void loadData() {
        loadData(false);
    }

    @Override
    public void setEmptyView(String message) {

    }

    /**
     * With refresh false the call is skipped once data exists. The profile is the first element of
     * the response body. Both outcomes call setData with initTabs true, so on failure loading ends
     * and nothing else changes.
     */
    protected void loadData(boolean refresh) {
        if (mUserData != null && !refresh) {
            return;
        }
        setLoading(true);
        CampusConfig.getInstance(this).getUserProfile(mUserId,
                new ActivityHandledDataRequestCallback<BaseResponse<BasicInformationDTO>>(this, this) {
                    @Override
                    public void onHandledResult(BaseResponse<BasicInformationDTO> result) {
                        ProfileActivity.this.setData(true, result.body[0]);
                    }

                    @Override
                    public void onHandledException(Exception e) {
                        ProfileActivity.this.setData(true, null);
                    }
                });
    }

    /**
     * initTabs true installs a fresh adapter and resets to the first tab; false keeps the current
     * pager and tab. A null result only clears the loading state.
     */
    private void setData(boolean initTabs, BasicInformationDTO result) {
        setLoading(false);
        if (result == null){
            return;
        }
        mUserData = result;

        // The two arrays are read as parallel lists: a code's index in country_codes picks the
        // display name at the same index in country.
        List<String> countryList = Arrays.asList(getResources().getStringArray(R.array.country));
        List<String> countryCodeList = Arrays.asList(getResources().getStringArray(R.array.country_codes));

        mProfileNameView.setText(mUserData.getReadableName());
        mProfileCityView.setText(mUserData.getFormattedCityState());
        // Prefers the thumbnail URL and falls back to the full picture entry, drawn at 100 by 100
        // with the first name passed alongside.
        if (mUserData.picture_thumbnail_url != null) {
            mProfilePictureView.getImageThumbByEntryIdWithPosterName(mUserData.picture_thumbnail_url, 100, 100, mUserData.firstname);
        } else {
            mProfilePictureView.getImageThumbByEntryIdWithPosterName(mUserData.picture, 100, 100, mUserData.firstname);
        }
        // Example: a country value found at index 5 of the codes shows the name at index 5. A
        // value not in the list is shown as stored.
        mProfileCountryView.setText(countryCodeList.contains(mUserData.country) ? countryList.get(countryCodeList.indexOf(mUserData.country)) : mUserData.country);
        mProfileCountryView.setVisibility(getCampusConfig().getSession() != null && getCampusConfig().getSession().showCountry() ? View.VISIBLE : View.GONE);

        mAddContactContainer.setVisibility(isSelfProfile() ? View.GONE : View.VISIBLE);
        mProfilePictureEditButton.setVisibility(View.GONE);
        mEditBasicInfoContainer.setVisibility(isSelfProfile() ? View.VISIBLE : View.GONE);
        mProfileContainer.setVisibility(View.VISIBLE);
        // Only a non-contact's profile viewed by someone else is cut down to the single About tab.
        initPagesData(!isSelfProfile() && !mUserData.isContact());
        if (initTabs) {
            mViewPager.setOffscreenPageLimit(3);
            mViewPager.setAdapter(new ProfilePageAdapter(getSupportFragmentManager()));
            mViewPager.setCurrentItem(0);
            mPagerSlidingTabStrip.setViewPager(mViewPager);
        }
        updateButtonsVisibility();

        // Redraws the contact button from the request state. It starts disabled and is re-enabled
        // only for "approve" and for any unrecognised state. A contact is checked first, so it
        // wins over any state text. "sent" shows the request-sent icon and stays disabled. An
        // empty state leaves the button untouched.
        if (!isSelfProfile() && !TextUtils.isEmpty(mUserData.profile_request_state)) {
            mContactActionButton.setEnabled(false);
            if (mUserData.isContact()) {
                mAddContactIconView.setImageResource(R.drawable.icon_contact_added);
                mAddContactTextView.setText(R.string.profile_contact_added);
            } else if (mUserData.profile_request_state.equalsIgnoreCase("approve")) {
                mAddContactIconView.setImageResource(R.drawable.icon_add_contact);
                mAddContactTextView.setText(R.string.profile_approve_request);
                mContactActionButton.setEnabled(true);
            } else if (mUserData.profile_request_state.equalsIgnoreCase("sent")) {
                mAddContactIconView.setImageResource(R.drawable.icon_contact_request_sent);
                mAddContactTextView.setText(R.string.profile_request_sent);
            } else {
                mAddContactIconView.setImageResource(R.drawable.icon_add_contact);
                mAddContactTextView.setText(R.string.profile_add_contact);
                mContactActionButton.setEnabled(true);
            }
        }

    }

    /**
     * Re-reads the configured id on each call, so it follows the current login.
     */
    private boolean isSelfProfile() {
        return CampusConfig.getInstance(this).getUserId() == mUserId;
    }

    @Override
    public void onClick(View view) {
        // Only the logout button is handled; other ids fall through and are ignored.
        switch (view.getId()) {
            case R.id.toolbar_logout:
                CampusConfig.getInstance(getApplicationContext()).getLoginController().logout();
                Intent intent = new Intent(this, LoginActivity.class);
                // Clearing the task removes this screen and everything beneath it, so Back from
                // the login screen cannot return to the signed-out profile. The extra tells the
                // login screen to skip its login step.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.putExtra("extra_skip_login", true);
                startActivity(intent);
                break;
        }
    }

    @OnClick(R.id.add_contact_button)
    protected void onContactActionClick() {
        // Does nothing on one's own profile, before data loads, while offline, or when the request
        // state is unknown.
        if (isSelfProfile() || mUserData == null || !Utils.isOnline(this)
                || mUserData.profile_request_state == null) {
            return;
        }
        ContactAction action = null;
        // Only "not contact" and "approve" map to actions. Any other state leaves action null, so
        // the click has no effect. The state is changed locally before the request so the button
        // redraws at once.
        switch (mUserData.profile_request_state) {
            case "not contact":
                action = ContactAction.ADD;
                mUserData.profile_request_state = "sent";
                break;
            case "approve":
                action = ContactAction.CONFIRM;
                mUserData.profile_request_state = "contact";
                break;
        }

        if (action != null) {
            // An approval rebuilds the pager, since the tab list grows; otherwise only the header
            // and the button are refreshed.
            setData(action == ContactAction.CONFIRM, mUserData);

            // The server response is ignored. The screen already shows the state set above and is
            // not changed here on either outcome.
            CampusConfig.getInstance(ProfileActivity.this).setContactRequestAction(mUserId, action, new HandledDataRequestCallback<BaseResponse<StatusDTO>>() {

                @Override
                public void onSuccess(BaseResponse<StatusDTO> result) {

                }

            });
        }
    }

    @OnClick(R.id.profile_picture)
    protected void onPhotoEditClick(View v) {
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Home goes back, and every other item needs a connection. True is returned in all cases,
        // so the event counts as consumed. The picker results arrive later in handleResult.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        } else {
            if (!Utils.isOnline(this)) {
                return true;
            }
            if (item.getItemId() == R.id.wall_choose_gallery) {
                chooseFromGallery(true);
            } else if (item.getItemId() == R.id.wall_choose_gallery_video) {
                chooseVideoFromGallery();
            } else if (item.getItemId() == R.id.wall_take_photo) {
                takeNewPhoto(true);
            }
        }
        return true;
    }

    public void setMediaUploadRequest(boolean isMediaUpload) {
        this.mMediaUploadRequest = isMediaUpload;
    }

    @Override
    public void handleResult(int requestCode, MediaFile object) {
        // A cancelled or empty pick is ignored.
        if (object == null) {
            return;
        }

        // The upload takes two passes. Any other code opens the details screen with request code
        // ACTION_ATTACH_MEDIA_FILE, and a result carrying that code queues the upload task.
        if (mMediaUploadRequest) {
            if (requestCode == ImageGalleryDetailsActivity.ACTION_ATTACH_MEDIA_FILE) {
                PubnubControllerV2.getInstance(ProfileActivity.this).addTask(new PubnubTask(object, new MediaUploadPendingTask(this, object), true));
            } else {
                startActivityForResult(ImageGalleryDetailsActivityAutoBundle.builder(object).build(this), ImageGalleryDetailsActivity.ACTION_ATTACH_MEDIA_FILE);
            }
            return;
        }

        // Otherwise the pick becomes the new profile picture. It is shown at once from its local
        // URI with caching off. The loading indicator stays until a ProfileUpdateEvent arrives,
        // and the update is requested with the current profile data.
        ImageLoader.getInstance().displayImage(object.getUri(), mProfilePictureView, new DisplayImageOptions.Builder()
                .cacheOnDisk(false).cacheInMemory(false).build());
        mProfilePictureLoadingView.setVisibility(View.VISIBLE);
        PubnubController pubnubController = PubnubController.getInstance(this);
        pubnubController.subscribe();
        pubnubController.requestPendingProfileUpdate(object, mUserData);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only OK results redraw. An edited profile in the result replaces mUserData; without one
        // the current data is redrawn. Passing false keeps the tabs as they are. If mUserData is
        // still null, setData only clears loading.
        if (resultCode == RESULT_OK){
            if (data != null && data.hasExtra(EXTRA_PROFILE)){
                mUserData = (BasicInformationDTO) data.getSerializableExtra(EXTRA_PROFILE);
            }
            setData(false, mUserData);
        }
    }

    @OnClick(R.id.edit_basic_info)
    protected void onEditBasicInfoClick() {
        // Editing needs one's own profile, loaded data and a connection.
        if (!isSelfProfile() || mUserData == null || !Utils.isOnline(this)) {
            return;
        }
        // ACTION_EDIT_BASIC_DATA is the request code for the edit screen. Its result is handled by
        // the OK branch of onActivityResult.
        startActivityForResult(BasicInfoEditActivityAutoBundle.builder(mUserData).build(this), BasicInfoEditActivity.ACTION_EDIT_BASIC_DATA);
    }

    /**
     * Builds each tab's fragment from mPages. Because the state adapter may destroy and recreate
     * fragments, every page is rebuilt from current fields rather than from cached instances.
     */
    private class ProfilePageAdapter extends FragmentStatePagerAdapter {

        public ProfilePageAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Picks the fragment by title id. Media and contacts share a case: any page before the
            // last is media and the last is contacts. Example: one's own profile has Wall, About
            // me, Media and Contacts. Position 2 gives 4-1>2, so media; position 3 gives contacts.
            switch (mPages.get(position)) {
                case R.string.profile_page_about:
                case R.string.profile_page_about_me:
                    return ProfileAboutFragmentAutoBundle.builder(mUserData).build();
                case R.string.profile_page_wall:
                    // The wall fragment reads its target from arguments: the profile wall of
                    // mUserId, newest first.
                    Fragment fragment = new WallFragment();
                    Bundle bundle = new Bundle();
                    bundle.putInt("wall_tid", mUserId);
                    bundle.putString("wall_type", "profile");
                    bundle.putString("order_by", "recent");

                    fragment.setArguments(bundle);
                    return fragment;
                case R.string.profile_page_media:
                case R.string.profile_page_contacts:
                    if (getCount() - 1 > position) {
                        return new ProfileMediaFragment();
                    } else {
                        return ProfileContactsFragmentAutoBundle.builder(mUserId).build();
                    }
            }

            // Fallback for an unlisted id. None of the ids that initPagesData adds reaches it.
            return new EmptyFragment();
        }

        @Override
        public int getCount() {
            return mPages.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return getString(mPages.get(position));
        }
    }

    /**
     * With filteredContact, only About. Otherwise the order is Wall, About (About me on one's own
     * profile), Media on one's own profile only, then Contacts. Contacts is always last, which
     * getItem relies on. The list is made read-only once built.
     */
    private void initPagesData(boolean filteredContact) {
        mPages = new ArrayList<>();
        if (filteredContact) {
            mPages.add(R.string.profile_page_about);
        } else {
            mPages.add(R.string.profile_page_wall);
            mPages.add(isSelfProfile() ? R.string.profile_page_about_me : R.string.profile_page_about);
            if (isSelfProfile()) {
                mPages.add(R.string.profile_page_media);
            }
            mPages.add(R.string.profile_page_contacts);
        }
        mPages = Collections.unmodifiableList(mPages);
    }

    @Override
    public void onEvent(@NonNull ConnectionStateChangeEvent event) {
        super.onEvent(event);
        // Connection changes switch the edit and contact controls between their online and offline
        // looks.
        updateButtonsVisibility();
    }

    public void onEvent(@NonNull ProfileUpdateEvent event) {
        if (mProfilePictureLoadingView != null) {
            // Posting to the indicator view runs the update on the main thread, whatever thread
            // delivers the event. The indicator always hides, but the picture is replaced only
            // when both the loaded profile and the event's profile exist.
            mProfilePictureLoadingView.post(() -> {
                mProfilePictureLoadingView.setVisibility(View.GONE);
                if (mUserData != null && event.profile != null) {
                    mUserData.picture = event.profile.picture;
                    mProfilePictureView.getImageThumbByEntryIdWithPosterName(mUserData.picture, 100, 100, mUserData.firstname);
                }
            });
        }
    }

    private void updateButtonsVisibility() {
        // Does nothing once the activity is finishing.
        if (isFinishing()) {
            return;
        }

        // Online restores the link color, clears icon tints, lets the contact button take clicks,
        // hides the disabled popover beside it and shows the picture indicator only while a
        // profile update task is pending. Offline tints both icons, blocks contact clicks with
        // setClickable, separately from the enabled state set in setData, shows the popover and
        // hides the indicator.
        if (Utils.isOnline(this)) {
            mEditInfoLabelView.setTextColor(ContextCompat.getColor(this, R.color.link_color));
            mEditInfoIconView.getDrawable().clearColorFilter();
            mPictureEditIconView.getDrawable().clearColorFilter();
            mContactActionButton.setClickable(true);
            View popOver = ((View) mContactActionButton.getParent()).findViewById(R.id.disabled_popover);
            popOver.setVisibility(View.GONE);
            mProfilePictureLoadingView.setVisibility(PubnubController.getInstance(this).hasPendingProfileUpdateTask() ? View.VISIBLE : View.GONE);
        } else {
            mEditInfoLabelView.setTextColor(ContextCompat.getColor(this, R.color.disabled_button_color));
            mEditInfoIconView.getDrawable().setColorFilter(
                    ContextCompat.getColor(this, R.color.disabled_button_color), PorterDuff.Mode.SRC_IN);
            mPictureEditIconView.getDrawable().setColorFilter(
                    ContextCompat.getColor(this, R.color.disabled_button_color), PorterDuff.Mode.SRC_IN);
            mContactActionButton.setClickable(false);
            View popOver = ((View) mContactActionButton.getParent()).findViewById(R.id.disabled_popover);
            popOver.setVisibility(View.VISIBLE);
            mProfilePictureLoadingView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves only the auto-bundled field, mUserId. mUserData is not saved, so it is null after
        // recreation and must be fetched again.
        ProfileActivityAutoBundle.pack(this,outState);
    }
}

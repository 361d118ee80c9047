/*
 * Fills one facility card from the shared PlacementPortalHelper singleton, picked by a placement
 * index and a site index that arrive as fragment arguments. onCreate reads the two indices.
 * onViewCreated then binds the views and calls loadData, so loadData relies on both steps having
 * run. The layout holds both a per-site supervisor block and a two-master-teacher block, and the
 * helper's useOneSiteAndMasterTeacher flag decides which one is shown. Tapping the map hands the
 * address kept in mMapAddress to the hosting PlacementPortalActivity.
 */
package com.ixletix.android.campus.navigation.fragment.placement;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ixletix.android.campus.CampusConfig;
import com.ixletix.android.campus.R;
import com.ixletix.android.campus.apollo.fragment.SitesDetails;
import com.ixletix.android.campus.apollo.fragment.SupervisorDetails;
import com.ixletix.android.campus.navigation.activity.PlacementPortalActivity;
import com.ixletix.android.campus.ui.base.fragment.BaseFragment;
import com.ixletix.android.campus.util.KalturaImage;
import com.ixletix.android.campus.util.PlacementPortalHelper;
import com.zalnevex.autobundle.AutoBundleField;

/**
 * One facility card of a placement: the site with its address, map and website, its supervisor (or,
 * when the program uses one site, its two master teachers), the faculty advisor and the placement
 * specialist. The data is read from {@link PlacementPortalHelper}.
 */
public class PlacementPortalFacilityFragment extends BaseFragment {

    @BindView(R.id.facility_address)
    protected TextView facilityAddress;
    @BindView(R.id.facility_address_map)
    protected KalturaImage facilityAddressMap;
    @BindView(R.id.website_container)
    protected View websiteContainer;
    @BindView(R.id.site_website)
    protected TextView website;

    @BindView(R.id.master_teachers_container)
    protected View masterTeachersContainer;
    @BindView(R.id.master_teacher1_container)
    protected View masterTeacher1Container;
    @BindView(R.id.master_teacher1_name)
    protected TextView masterTeacher1Name;
    @BindView(R.id.master_teacher1_email)
    protected TextView masterTeacher1Email;
    @BindView(R.id.master_teacher1_phone_container)
    protected View masterTeacher1PhoneContainer;
    @BindView(R.id.master_teacher1_phone)
    protected TextView masterTeacher1Phone;
    @BindView(R.id.master_teacher2_container_title)
    protected TextView masterTeacher2ContainerTitle;
    @BindView(R.id.master_teacher2_name)
    protected TextView masterTeacher2Name;
    @BindView(R.id.master_teacher2_email)
    protected TextView masterTeacher2Email;
    @BindView(R.id.master_teacher2_phone_container)
    protected View masterTeacher2PhoneContainer;
    @BindView(R.id.master_teacher2_phone)
    protected TextView masterTeacher2Phone;

    @BindView(R.id.supervisor_container)
    protected View supervisorContainer;
    @BindView(R.id.supervisor_container_title)
    protected TextView supervisorContainerTitle;
    @BindView(R.id.preceptor_name)
    protected TextView supervisorName;
    @BindView(R.id.preceptor_title)
    protected TextView supervisorTitle;
    @BindView(R.id.supervisor_phone_container)
    protected View supervisorPhoneContainer;
    @BindView(R.id.supervisor_phone)
    protected TextView supervisorPhone;
    @BindView(R.id.supervisor_email_container)
    protected View supervisorEmailContainer;
    @BindView(R.id.supervisor_email)
    protected TextView supervisorEmail;

    @BindView(R.id.faculty_advisor_container)
    protected View facultyAdvisorContainer;
    @BindView(R.id.advisor_name)
    protected TextView advisorName;
    @BindView(R.id.advisor_email)
    protected TextView advisorEmail;
    @BindView(R.id.advisor_phone)
    protected TextView advisorPhone;

    @BindView(R.id.specialist_name)
    protected TextView specialistName;
    @BindView(R.id.specialist_email)
    protected TextView specialistEmail;
    @BindView(R.id.specialist_phone_container)
    protected View specialistPhoneContainer;
    @BindView(R.id.specialist_phone)
    protected TextView specialistPhone;

    /**
     * Index of the placement in PlacementPortalHelper.getPlacements() and of the site within it.
     */
    @AutoBundleField
    public int mPlacementPosition;
    @AutoBundleField
    public int mSitePosition;

    /**
     * The address built by getSiteAddress with false, used both for the static map URL and for the
     * map tap; the visible text uses the form built with true.
     */
    private String mMapAddress;

    /**
     * Casts the host to PlacementPortalActivity, so this fragment works only inside that activity,
     * and any other host throws ClassCastException.
     */
    @OnClick(R.id.facility_address_map)
    protected void onMapClick() {
        ((PlacementPortalActivity) getActivity()).mapClick(mMapAddress);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before onViewCreated, because loadData indexes the helper with these two
        // fields. No arguments at all leave both at 0, while arguments lacking either key throw.
        PlacementPortalFacilityFragmentAutoBundle.bind(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_placement_facility, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding has to come before loadData, which writes to the bound views.
        ButterKnife.bind(this, view);
        loadData(savedInstanceState);
    }

    @Override
    protected String getTitle() {
        return null;
    }

    @Override
    public void loadData(Bundle savedInstanceState) {
        PlacementPortalHelper helper = PlacementPortalHelper.getInstance();

        // The site is looked up by both indices; for example, mPlacementPosition 1 and
        // mSitePosition 0 read the first site of the second placement.
        SitesDetails site = helper.getSite(mPlacementPosition, mSitePosition);
        // The same site is formatted twice: with true for the text shown here, and with false for
        // the map URL and the map tap.
        facilityAddress.setText(helper.getSiteAddress(site, true));
        mMapAddress = helper.getSiteAddress(site, false);
        facilityAddressMap.setImageUrl(helper.getStaticMapUrl(mMapAddress),
                CampusConfig.getInstance(getActivity()).getImageLoader());
        String link = helper.getSiteLink(site);
        website.setText(link);
        // An empty or null link hides the whole website row, not just its text.
        websiteContainer.setVisibility(TextUtils.isEmpty(link) ? View.GONE : View.VISIBLE);

        if (helper.useOneSiteAndMasterTeacher()) {
            // The one site has two master teachers: the first and second supervisors.
            supervisorContainer.setVisibility(View.GONE);
            masterTeachersContainer.setVisibility(View.VISIBLE);
            // Master teachers are read from fixed supervisor slots 0 and 1 of the placement,
            // whatever mSitePosition is; a null slot means that teacher is missing.
            SupervisorDetails first = helper.getSupervisor(mPlacementPosition, 0);
            // Only the first teacher has a wrapping container. The second teacher's title, name
            // and email are hidden one by one below, and its phone row is handled by setContact.
            masterTeacher1Container.setVisibility(first == null ? View.GONE : View.VISIBLE);
            setContact(first, masterTeacher1Name, masterTeacher1Email, masterTeacher1Phone, masterTeacher1PhoneContainer);
            SupervisorDetails second = helper.getSupervisor(mPlacementPosition, 1);
            int secondVisibility = second == null ? View.GONE : View.VISIBLE;
            masterTeacher2ContainerTitle.setVisibility(secondVisibility);
            masterTeacher2Name.setVisibility(secondVisibility);
            masterTeacher2Email.setVisibility(secondVisibility);
            // On a null contact setContact only hides the phone row, so the visibility calls above
            // are what hide the rest of the second teacher.
            setContact(second, masterTeacher2Name, masterTeacher2Email, masterTeacher2Phone, masterTeacher2PhoneContainer);
        } else {
            // Each site has its own supervisor: site n is supervised by supervisor n.
            masterTeachersContainer.setVisibility(View.GONE);
            String name = helper.getSupervisorName(mPlacementPosition, mSitePosition);
            // An empty supervisor name hides the whole supervisor block even if a phone or email
            // exists; the texts below are still set.
            supervisorContainer.setVisibility(TextUtils.isEmpty(name) ? View.GONE : View.VISIBLE);
            supervisorContainerTitle.setText(R.string.placement_supervisor);
            supervisorName.setText(name);
            supervisorTitle.setText(helper.getSupervisorCredentials(mPlacementPosition, mSitePosition));
            String phone = helper.getSupervisorPhone(mPlacementPosition, mSitePosition);
            supervisorPhone.setText(phone);
            supervisorPhoneContainer.setVisibility(TextUtils.isEmpty(phone) ? View.GONE : View.VISIBLE);
            String email = helper.getSupervisorEmail(mPlacementPosition, mSitePosition);
            supervisorEmail.setText(email);
            supervisorEmailContainer.setVisibility(TextUtils.isEmpty(email) ? View.GONE : View.VISIBLE);
        }

        String advisor = helper.getAdvisorName(mPlacementPosition);
        // Only the advisor name decides whether the advisor block shows. Email and phone have no
        // rows of their own to hide, so they show as set, possibly empty.
        facultyAdvisorContainer.setVisibility(TextUtils.isEmpty(advisor) ? View.GONE : View.VISIBLE);
        advisorName.setText(advisor);
        advisorEmail.setText(helper.getAdvisorEmail(mPlacementPosition));
        advisorPhone.setText(helper.getAdvisorPhone(mPlacementPosition));

        // The specialist block is never hidden; only its phone row depends on having a number.
        specialistName.setText(helper.getSpecialistName(mPlacementPosition));
        specialistEmail.setText(helper.getSpecialistEmail(mPlacementPosition));
        String specialistPhoneNumber = helper.getSpecialistPhone(mPlacementPosition);
        specialistPhone.setText(specialistPhoneNumber);
        specialistPhoneContainer.setVisibility(TextUtils.isEmpty(specialistPhoneNumber) ? View.GONE : View.VISIBLE);
    }

    /**
     * Fills a contact's name, email and phone, and shows the phone row only when the phone is
     * non-empty. On a null contact it hides just the phone row and leaves the other views
     * untouched, so the caller must hide them.
     */
    private void setContact(SupervisorDetails contact, TextView name, TextView email, TextView phone, View phoneContainer) {
        if (contact == null) {
            phoneContainer.setVisibility(View.GONE);
            return;
        }
        name.setText(contact.name());
        email.setText(contact.email());
        phone.setText(contact.phone());
        phoneContainer.setVisibility(TextUtils.isEmpty(contact.phone()) ? View.GONE : View.VISIBLE);
    }
}

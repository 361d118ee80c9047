/*
 * Keeps the signed-in student's details and the placement-status configuration in one shared
 * instance and turns them into display strings for placement screens. Callers store data through
 * the two setters first; each lookup then rebuilds the placement list from the stored student
 * details, sorted latest start date first. An int placement index therefore means a position in
 * that sorted order. Supervisor, site, specialist and advisor accessors resolve that index, plus a
 * slot or site index, to a nested record and fall back to an empty string when the record is
 * absent. Support contacts come from the app configuration, with bundled string resources as the
 * fallback.
 */
package com.ixletix.android.campus.util;

import android.content.Context;

import com.ixletix.android.campus.CampusConfig;
import com.ixletix.android.campus.R;
import com.ixletix.android.campus.apollo.fragment.FacultyAdvisorDetails;
import com.ixletix.android.campus.apollo.fragment.PlacementDetails;
import com.ixletix.android.campus.apollo.fragment.SitesDetails;
import com.ixletix.android.campus.apollo.fragment.StudentDetails;
import com.ixletix.android.campus.apollo.fragment.SupervisorDetails;
import com.ixletix.android.campus.model.login.PlacementSupport;
import com.ixletix.android.campus.model.placement.PlacementStatus;
import com.ixletix.android.campus.model.placement.PlacementStatuses;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class PlacementPortalHelper {
    /**
     * Created when the class loads, so getInstance never returns null, and whatever the setters
     * store is shared by every caller in the process.
     */
    private static final PlacementPortalHelper mInstance = new PlacementPortalHelper();

    /**
     * Null until setStudentDetails is called; while null, getPlacements is empty and every
     * per-placement accessor takes its empty branch.
     */
    private StudentDetails studentDetails;
    /**
     * While null, getPlacementStatus and getPlacementStatuses return null and both feature flags
     * read as false.
     */
    private PlacementStatuses placementStatuses;

    private PlacementPortalHelper() {

    }

    public static PlacementPortalHelper getInstance() {
        return mInstance;
    }

    /**
     * Sorts descending because the arguments are swapped, so the latest date comes first. The
     * comparison is textual, so it follows chronological order only when dates share a fixed-width
     * form such as the yyyy-MM-dd HH:mm:ss pattern that formatDate parses. If either date is null
     * the pair counts as equal, and the stable Collections.sort keeps them in their incoming
     * order.
     */
    private static Comparator<PlacementDetails> ORDER = (placement1, placement2) -> {
        String string1 = placement1.scheduledPlacementStartDate();
        String string2 = placement2.scheduledPlacementStartDate();

        if (string1 == null || string2 == null) {
            return 0;
        }
        // Ties under the case-insensitive order fall back to a case-sensitive comparison, so
        // strings differing only in case still get a fixed order.
        int res = String.CASE_INSENSITIVE_ORDER.compare(string2, string1);
        return (res != 0) ? res : string2.compareTo(string1);
    };

    public void setStudentDetails(StudentDetails studentDetails) {
        this.studentDetails = studentDetails;
    }

    public void setPlacementStatuses(PlacementStatuses placementStatuses) {
        this.placementStatuses = placementStatuses;
    }

    /**
     * Resolves in two steps: the correspondence map turns inStatus into a status title, then the
     * statuses are scanned for a case-sensitive title match. For example, if the map sends "X" to
     * "Confirmed", this returns the first status whose title is "Confirmed". It returns null when
     * there is no configuration, no mapping or no matching title.
     */
    public PlacementStatus getPlacementStatus(String inStatus) {
        if (placementStatuses == null) {
            return null;
        }
        Map<String, String> map = placementStatuses.getCorrespodence();
        String status = map.get(inStatus);

        if (status != null && placementStatuses != null && !placementStatuses.getStatuses().isEmpty()) {
            for (PlacementStatus placementStatus : placementStatuses.getStatuses()) {
                if (placementStatus.getTitle().equals(status)) {
                    return placementStatus;
                }
            }
        }
        return null;
    }

    public boolean useOneSiteAndMasterTeacher() {
        boolean result = false;
        if (placementStatuses != null) {
            result = placementStatuses.getUseOneSiteAndMasterTeacher();
        }
        return result;
    }

    public boolean showPrefferedPlacementCountry() {
        boolean result = false;
        if (placementStatuses != null) {
            result = placementStatuses.getShowPrefferedPlacementCountry();
        }
        return result;
    }

    /**
     * Unlike getPlacements, this can return null when no configuration has been set.
     */
    public List<PlacementStatus> getPlacementStatuses() {
        return placementStatuses == null ? null : placementStatuses.getStatuses();
    }

    /**
     * @return List of {@link PlacementDetails} elements sorted by scheduled start date, latest first
     */
    public List<PlacementDetails> getPlacements() {
        // Builds a new list on every call, so sorting never reorders the stored placements. The
        // result is never null and is empty when there is no student or no placement list.
        List<PlacementDetails> list = new ArrayList<>();

        if (studentDetails != null) {
            List<StudentDetails.Placement> placements = studentDetails.placements();

            if (placements != null) {
                for (StudentDetails.Placement placement : placements) {
                    // Each raw placement is unwrapped to its PlacementDetails fragment; these are
                    // the elements that the index-based accessors address.
                    list.add(placement.fragments()
                            .placementDetails());
                }

                if (!list.isEmpty()) {
                    Collections.sort(list, ORDER);
                }
            }
        }
        return list;
    }

    /**
     * placement is an index into the sorted list from getPlacements and must be in range whenever
     * that list is non-empty. The method returns null when there are no placements or the
     * placement has no faculty advisor.
     */
    private FacultyAdvisorDetails getFacultyAdvisor(int placement) {
        List<PlacementDetails> placementsList = getPlacements();

        if (placementsList == null || placementsList.isEmpty()) {
            return null;
        }
        PlacementDetails placementDetails = placementsList.get(placement);

        if (placementDetails != null && placementDetails.facultyAdvisor() != null) {
            return placementDetails.facultyAdvisor()
                    .fragments()
                    .facultyAdvisorDetails();
        }
        return null;
    }

    /**
     * Lays out up to three lines: the name when includeName is set, the street, then "city, state,
     * zip" with null parts skipped. For example, city "Austin", state "TX" and a null zip give
     * "Austin, TX, ", so the separator after the last present part is kept.
     */
    public String getSiteAddress(SitesDetails site, boolean includeName) {
        if (site == null) {
            return "";
        }
        StringBuilder result = new StringBuilder("");

        if (includeName) {
            result.append(site.name());
            result.append("\n");
        }

        if (site.address() != null) {
            result.append(site.address());
            result.append("\n");
        }

        if (site.city() != null) {
            result.append(site.city());
            result.append(", ");
        }

        if (site.state() != null) {
            result.append(site.state());
            result.append(", ");
        }

        if (site.zip() != null) {
            result.append(site.zip());
        }
        return result.toString();
    }

    public String getSupervisorName(int placement, int site) {
        String result = "";
        SupervisorDetails supervisor = getSupervisor(placement, site);
        if (supervisor != null) {
            result = supervisor.name();
        }
        return result;
    }

    /**
     * site picks a fixed supervisor slot. This differs from getSite, which indexes a compacted
     * list of present sites, so the same number can refer to different slots when an earlier site
     * is missing.
     */
    public SupervisorDetails getSupervisor(int placement, int site) {
        List<PlacementDetails> placementsList = getPlacements();

        if (placementsList == null || placementsList.isEmpty()) {
            return null;
        }

        // Values 0, 1 and 2 map to supervisor1, supervisor2 and supervisor3; any other value, or
        // an empty slot, yields null.
        switch (site) {
            case 0:
                if (placementsList.get(placement)
                        .supervisor1() != null) {
                    return placementsList.get(placement)
                            .supervisor1()
                            .fragments()
                            .supervisorDetails();
                }
                break;
            case 1:
                if (placementsList.get(placement)
                        .supervisor2() != null) {
                    return placementsList.get(placement)
                            .supervisor2()
                            .fragments()
                            .supervisorDetails();
                }
                break;
            case 2:
                if (placementsList.get(placement)
                        .supervisor3() != null) {
                    return placementsList.get(placement)
                            .supervisor3()
                            .fragments()
                            .supervisorDetails();
                }
                break;
            default:
                break;
        }

        return null;
    }

    /**
     * Returns an empty string only when no supervisor is found; otherwise the credentials value is
     * returned as stored.
     */
    public String getSupervisorCredentials(int placement, int site) {
        String result = "";
        SupervisorDetails supervisor = getSupervisor(placement, site);
        if (supervisor != null) {
            result = supervisor.credentials();
        }
        return result;
    }

    public String getSupervisorPhone(int placement, int site) {
        String result = "";
        SupervisorDetails supervisor = getSupervisor(placement, site);
        if (supervisor != null) {
            result = supervisor.phone();
        }
        return result;
    }

    public String getSupervisorEmail(int placement, int site) {
        String result = "";
        SupervisorDetails supervisor = getSupervisor(placement, site);
        if (supervisor != null) {
            result = supervisor.email();
        }
        return result;
    }

    /**
     * The three specialist accessors return an empty string when there are no placements or the
     * chosen placement has no specialist.
     */
    public String getSpecialistName(int position) {
        PlacementDetails.PlacementSpecialist placementSpecialist = getPlacementSpecialist(position);
        if (placementSpecialist == null) {
            return "";
        }
        return placementSpecialist.fragments()
                .placementSpecialistDetails()
                .name();
    }

    public String getSpecialistEmail(int position) {
        PlacementDetails.PlacementSpecialist placementSpecialist = getPlacementSpecialist(position);
        if (placementSpecialist == null) {
            return "";
        }
        return placementSpecialist.fragments()
                .placementSpecialistDetails()
                .email();
    }

    public String getSpecialistPhone(int position) {
        PlacementDetails.PlacementSpecialist placementSpecialist = getPlacementSpecialist(position);
        if (placementSpecialist == null) {
            return "";
        }
        return placementSpecialist.fragments()
                .placementSpecialistDetails()
                .phone();
    }


    /**
     * position must be a valid index into the sorted placements whenever they are non-empty; each
     * getPlacements call here rebuilds and re-sorts the list.
     */
    private PlacementDetails.PlacementSpecialist getPlacementSpecialist(int position) {
        if (getPlacements().isEmpty()) {
            return null;
        }

        PlacementDetails placementDetails = getPlacements().get(position);
        return placementDetails.placementSpecialist();
    }

    /**
     * The advisor accessors check both the advisor and the field, so they give an empty string in
     * place of any null.
     */
    public String getAdvisorName(int placement) {
        FacultyAdvisorDetails facultyAdvisor = getFacultyAdvisor(placement);
        if (facultyAdvisor != null && facultyAdvisor.name() != null) {
            return facultyAdvisor.name();
        }
        return "";
    }

    public String getAdvisorEmail(int placement) {
        FacultyAdvisorDetails facultyAdvisor = getFacultyAdvisor(placement);
        if (facultyAdvisor != null && facultyAdvisor.email() != null) {
            return facultyAdvisor.email();
        }
        return "";
    }

    public String getAdvisorPhone(int placement) {
        FacultyAdvisorDetails facultyAdvisor = getFacultyAdvisor(placement);
        if (facultyAdvisor != null && facultyAdvisor.phone() != null) {
            return facultyAdvisor.phone();
        }
        return "";
    }

    /**
     * Only a null site maps to an empty string; the website value is returned as stored.
     */
    public String getSiteLink(SitesDetails site) {
        return site == null ? "" : site.website();
    }

    /**
     * sitePosition indexes the compacted list of present sites. With only site1 and site3 present,
     * sitePosition 1 returns site3.
     */
    public SitesDetails getSite(int placementPosition, int sitePosition) {
        List<SitesDetails> placementSites = getPlacementSites(placementPosition);

        if (placementSites == null || placementSites.isEmpty()) {
            return null;
        }
        return getPlacementSites(placementPosition).get(sitePosition);
    }

    /**
     * Collects site1, site2 and site3 in slot order and skips empty slots, so the result holds
     * between zero and three entries. It is an empty list rather than null when there are no
     * placements.
     */
    private List<SitesDetails> getPlacementSites(int position) {
        if (getPlacements().isEmpty()) {
            return new ArrayList<>();
        }

        PlacementDetails placementDetails = getPlacements().get(position);
        List<SitesDetails> sites = new ArrayList<>();

        if (placementDetails.site1() != null) {
            sites.add(placementDetails.site1()
                    .fragments()
                    .sitesDetails());
        }

        if (placementDetails.site2() != null) {
            sites.add(placementDetails.site2()
                    .fragments()
                    .sitesDetails());
        }

        if (placementDetails.site3() != null) {
            sites.add(placementDetails.site3()
                    .fragments()
                    .sitesDetails());
        }
        return sites;
    }

    /**
     * Uses the same sorted order as the other accessors, so position 0 is the placement with the
     * latest start date.
     */
    public String getPlacementTitle(int position) {
        if (getPlacements().isEmpty()) {
            return "";
        }

        PlacementDetails placementDetails = getPlacements().get(position);
        return placementDetails.name();
    }

    /**
     * Yields 0 when there are no placements, because getPlacementSites then returns an empty list.
     */
    public int getPlacementSitesCount(int pos) {
        int result = 0;
        if (getPlacementSites(pos) != null) {
            result = getPlacementSites(pos).size();
        }
        return result;
    }

    /**
     * The showPrefferedPlacementCountry flag chooses the source. When it is set, the student-level
     * preferred address is used and the country goes on its own last line. Otherwise the preferred
     * address of the latest placement is used, with no country. For example, street "1 Main St",
     * city "Springfield", a null state and zip "12345" give "1 Main St\nSpringfield, 12345".
     */
    public String getPreferredAddress() {
        StringBuilder result = new StringBuilder("");

        if (showPrefferedPlacementCountry()) {
            if (studentDetails == null) {
                return "";
            }

            if (studentDetails.preferredPlacementStreet() != null) {
                result.append(studentDetails.preferredPlacementStreet());
                result.append("\n");
            }

            if (studentDetails.preferredPlacementCity() != null) {
                result.append(studentDetails.preferredPlacementCity());
                result.append(", ");
            }

            if (studentDetails.preferredPlacementState() != null) {
                result.append(studentDetails.preferredPlacementState());
                result.append(", ");
            }

            if (studentDetails.preferredPlacementZip() != null) {
                result.append(studentDetails.preferredPlacementZip());
            }

            if (studentDetails.preferredPlacementCountry() != null) {
                result.append("\n");
                result.append(studentDetails.preferredPlacementCountry());
            }
        } else {
            if (getPlacements().isEmpty()) {
                return "";
            }

            // Index 0 is the placement with the latest scheduled start date after sorting.
            PlacementDetails details = getPlacements().get(0);
            if (details == null) {
                return "";
            }

            if (details.preferredPlacementStreet() != null) {
                result.append(details.preferredPlacementStreet());
                result.append("\n");
            }

            if (details.preferredPlacementCity() != null) {
                result.append(details.preferredPlacementCity());
                result.append(", ");
            }

            if (details.preferredPlacementState() != null) {
                result.append(details.preferredPlacementState());
                result.append(", ");
            }

            if (details.preferredPlacementZip() != null) {
                result.append(details.preferredPlacementZip());
            }
        }
        return result.toString();
    }

    /**
     * A configured PlacementSupport takes precedence even if its email is null; the bundled
     * resource is used only when no support record is configured.
     */
    public String getSupportEmail(Context context) {
        PlacementSupport placementSupport = CampusConfig.getInstance(context)
                .getPlacementSupport();

        if (placementSupport != null) {
            return placementSupport.getEmail();
        }
        return context.getString(R.string.placement_support_email);
    }

    /**
     * Follows the same precedence as getSupportEmail: the configured record first, then the
     * bundled string resource.
     */
    public String getSupportPhone(Context context) {
        PlacementSupport placementSupport = CampusConfig.getInstance(context)
                .getPlacementSupport();

        if (placementSupport != null) {
            return placementSupport.getPhone();
        }
        return context.getString(R.string.placement_support_phone);
    }

    public String getStaticMapUrl(String address) {
        return Utils.getStaticMapUrl(address);
    }

    /**
     * Reads the first placement in the stored order, not the sorted order, so it can come from a
     * different placement than index 0 in the other accessors.
     */
    public String getProgramTrack() {
        String result = "";
        if (studentDetails != null && studentDetails.placements() != null && !studentDetails.placements()
                .isEmpty()) {
            result = studentDetails.placements()
                    .get(0)
                    .fragments()
                    .placementDetails()
                    .programTrack();
        }
        return result;
    }

    /**
     * Only a String is formatted: it is parsed as yyyy-MM-dd HH:mm:ss and rendered as "MMMM d,
     * yyyy". Any other type, including null, gives an empty string.
     */
    public static String formatDate(Object date) {
        String result = "";

        if (date instanceof String) {
            result = DateUtils.getFormattedDateTime((String) date, "yyyy-MM-dd HH:mm:ss", "MMMM d, yyyy");
        }
        return result;
    }

}

/*
 * Holds a user's profile as Jackson deserializes it, ignoring unknown JSON properties. The helpers
 * are all marked @JsonIgnore so they are not treated as properties. They format the name and
 * location, test the contact state, turn the first personal and educational entries into maps
 * keyed by section index, and check gender against a fixed set of codes. Availability is kept in
 * wire shape: an array whose first element holds preferred and additional arrays.
 * getConvertedContactAvailability and setAvailabilityFrom convert between that shape and the app
 * model, reading and writing only element 0 of each array.
 */
package com.ixletix.android.campus.network.dto;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.ixletix.android.campus.network.dto.profile.Availability;
import com.ixletix.android.campus.network.dto.profile.ContactAvailability;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@JsonIgnoreProperties(ignoreUnknown = true)
public class BasicInformationDTO implements Serializable {

    private static final long serialVersionUID = -232326223421875028L;

    public int userid;
    public String firstname;
    public String lastname;
    public String dob;
    public String gender;
    public String contact_phone;
    public String contact_email;
    public String contact_twitter;
    public String contact_aim;
    public String contact_yahoo;
    public String contact_skype;
    public String contact_msn;
    public String contact_gtalk;
    public String contact_linkedin;
    public String contact_url;
    public String city;
    public String state;
    public String country;
    public String courses;
    public String picture;
    public String picture_thumbnail_url;
    public String social_groups;
    public String profile_request_state;
    public String video;
    /**
     * The availability helpers below read and write only contact_availability_ng, never this plain
     * string.
     */
    public String contact_availability;
    public ContactAvailability[] contact_availability_ng;
    /**
     * Only element 0 of each information array is used by the helpers below.
     */
    public InformationDTO[] personal_info;
    public InformationDTO[] educational_info;


    @JsonIgnore
    public String getReadableName() {
        // A null part prints as "null"; for example, firstname "Ana" with lastname null gives "Ana
        // null".
        return firstname + " " + lastname;
    }

    @JsonIgnore
    public String getFormattedCityState() {
        final StringBuilder sb = new StringBuilder();

        if (!TextUtils.isEmpty(city)) sb.append(city);
        if (!TextUtils.isEmpty(state)) {
            // The separator is added only when city was written; for example, "Paris" and "IDF"
            // give "Paris, IDF", a state alone gives "IDF", and both empty give "".
            sb.append((sb.length() == 0) ? "" : ", ").append(state);
        }

        return sb.toString();
    }

    @JsonIgnore
    public boolean isContact() {
        // Compares case-insensitively with CONTACT, so "Contact" also counts, while a null or
        // empty state is false.
        return (TextUtils.isEmpty(profile_request_state)) ? false : profile_request_state.equalsIgnoreCase(ProfileRequestState.CONTACT);
    }

    @JsonIgnore
    public boolean hasPersonalInformation() {
        // Also requires a non-null element 0, since only that element is turned into a map.
        return (personal_info != null &&
                personal_info.length > 0 &&
                personal_info[0] != null);
    }

    @JsonIgnore
    public boolean hasEducationalInformation() {
        return (educational_info != null &&
                educational_info.length > 0 &&
                educational_info[0] != null);
    }

    @JsonIgnore
    public Map<String, String> getPersonalInformationAsMap() {
        Map<String, String> resultMap = new LinkedHashMap<>();

        if (!hasPersonalInformation()) return resultMap;

        // Keys start at the index of the first non-empty label and rise by one per non-null value.
        // For example, label_1 and label_2 set with data "A" and "B" give personalinfo1=A and
        // personalinfo2=B. Because getValues skips null data, a null value in the middle moves
        // every later value down one key.
        int keyIndex = personal_info[0].getFirstNonEmptyIndex();

        for (String value : personal_info[0].getValues()) {
            resultMap.put(("personalinfo" + keyIndex), value);
            keyIndex++;
        }

        return resultMap;
    }

    @JsonIgnore
    public Map<String, String> getEducationalInformationAsMap() {
        Map<String, String> resultMap = new LinkedHashMap<>();

        if (!hasEducationalInformation()) return resultMap;

        // Uses the same key scheme as the personal map, with the prefix eduinfo.
        int keyIndex = educational_info[0].getFirstNonEmptyIndex();

        for (String value : educational_info[0].getValues()) {
            resultMap.put(("eduinfo" + keyIndex), value);
            keyIndex++;
        }

        return resultMap;
    }

    @JsonIgnore
    public String getGender() {
        // Any code outside "0", "1" and "2", including null, falls back to NOT_SELECTED; for
        // example, "3" returns "0".
        if (!TextUtils.isEmpty(gender) && Gender.getValues().contains(gender)) {
            return gender;
        }

        return Gender.NOT_SELECTED;
    }

    @JsonIgnore
    public boolean hasAvailability() {
        return (contact_availability_ng != null &&
                contact_availability_ng.length > 0 &&
                contact_availability_ng[0] != null);
    }

    @JsonIgnore
    public com.ixletix.android.campus.model.profile.ContactAvailability getConvertedContactAvailability() {
        // Returns null rather than an empty model when no availability entry exists.
        if (!hasAvailability()) return null;

        com.ixletix.android.campus.model.profile.ContactAvailability availability = new com.ixletix.android.campus.model.profile.ContactAvailability();
        // Each part is copied only when its array has an element, so a missing part stays unset on
        // the model, while the timezone is always copied.
        if (contact_availability_ng[0].getPreferred() != null
                && contact_availability_ng[0].getPreferred().length > 0) {
            availability.setPreferredAvailability(contact_availability_ng[0].getPreferred()[0].convertTo());
        }

        if(contact_availability_ng[0].getAdditional() != null
                && contact_availability_ng[0].getAdditional().length > 0) {
            availability.setAdditionalAvailability(contact_availability_ng[0].getAdditional()[0].convertTo());
        }

        availability.setTimezone(contact_availability_ng[0].getTimezone());

        return availability;
    }

    @JsonIgnore
    @Nullable
    public String getAvailabilityAsString(String formatPattern){
        // Returns null when there is no entry, but "" when the entry has neither a preferred nor
        // an additional element.
        if (!hasAvailability()) return null;

        StringBuilder availabilityBuilder = new StringBuilder();
        if (contact_availability_ng[0].getPreferred() != null && contact_availability_ng[0].getPreferred().length > 0) {
            // formatPattern receives days, start time and end time in that order, for example "%s
            // %s-%s".
            availabilityBuilder.append(String.format(formatPattern,
                            contact_availability_ng[0].getPreferred()[0].getDays(),
                            contact_availability_ng[0].getPreferred()[0].getTimeStart(),
                            contact_availability_ng[0].getPreferred()[0].getTimeEnd())
            );
        }

        if (contact_availability_ng[0].getAdditional() != null && contact_availability_ng[0].getAdditional().length > 0) {
            // A newline separates the two parts only when the preferred part was written first.
            availabilityBuilder.append(availabilityBuilder.length() > 0 ? "\n" : "");
            availabilityBuilder.append(String.format(formatPattern,
                            contact_availability_ng[0].getAdditional()[0].getDays(),
                            contact_availability_ng[0].getAdditional()[0].getTimeStart(),
                            contact_availability_ng[0].getAdditional()[0].getTimeEnd())
            );
        }

        return availabilityBuilder.toString();
    }

    @JsonIgnore
    public void setAvailabilityFrom(@Nullable com.ixletix.android.campus.model.profile.ContactAvailability availability) {
        // A null model clears the stored availability completely.
        if (availability == null) {
            contact_availability_ng = null;
            return;
        }

        contact_availability_ng = new ContactAvailability[1];
        contact_availability_ng[0] = new ContactAvailability();
        contact_availability_ng[0].setTimezone(availability.getTimezone());
        // A part is written only when it has at least one day; otherwise that array stays unset on
        // the new entry.
        if (availability.getPreferredAvailability() != null
                && availability.getPreferredAvailability().getDays() != null
                && availability.getPreferredAvailability().getDays().size() > 0) {
            Availability[] preferredAvailabilities = new Availability[1];
            preferredAvailabilities[0] = new Availability();
            preferredAvailabilities[0].setTimeStart(availability.getPreferredAvailability().getTimeStart());
            preferredAvailabilities[0].setTimeEnd(availability.getPreferredAvailability().getTimeEnd());
            preferredAvailabilities[0].setDays(availability.getPreferredAvailability().getDaysAsString());

            contact_availability_ng[0].setPreferred(preferredAvailabilities);
        }

        if (availability.getAdditionalAvailability() != null
                && availability.getAdditionalAvailability().getDays() != null
                && availability.getAdditionalAvailability().getDays().size() > 0) {
            Availability[] additionalAvailabilities = new Availability[1];
            additionalAvailabilities[0] = new Availability();
            additionalAvailabilities[0].setTimeStart(availability.getAdditionalAvailability().getTimeStart());
            additionalAvailabilities[0].setTimeEnd(availability.getAdditionalAvailability().getTimeEnd());
            additionalAvailabilities[0].setDays(availability.getAdditionalAvailability().getDaysAsString());

            contact_availability_ng[0].setAdditional(additionalAvailabilities);
        }
    }


    /**
     * String values for profile_request_state; only CONTACT is checked in this class.
     */
    public static final class ProfileRequestState {

        public static final String CONTACT = "contact";
        public static final String NOT_CONTACT = "not contact";
        public static final String SENT = "sent";
        public static final String APPROVE = "approve";
    }

    public static final class Gender {

        public static final String NOT_SELECTED = "0";
        public static final String MALE = "1";
        public static final String FEMALE = "2";

        /**
         * Read-only list of valid codes that getGender checks against.
         */
        private static final List<String> VALUES = Collections.unmodifiableList(
                Arrays.asList(NOT_SELECTED, MALE, FEMALE)
        );

        public static List<String> getValues() {
            return VALUES;
        }
    }
}

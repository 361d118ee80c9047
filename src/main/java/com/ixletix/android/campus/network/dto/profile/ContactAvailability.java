/*
 * Jackson-mapped holder for a profile's contact availability: two arrays of Availability blocks
 * and a timezone string, read and replaced through plain accessors, with nothing computed here.
 */
package com.ixletix.android.campus.network.dto.profile;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * Contact availability of a profile (contact_availability_ng): preferred and additional blocks and
 * the timezone. Unknown fields are ignored.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ContactAvailability implements Serializable {

    /**
     * Either array stays null when the answer lacks its key, and each getter returns the stored
     * array itself, so a change made through it is seen here.
     */
    @JsonProperty("preferred")
    private Availability[] preferred;

    @JsonProperty("additional")
    private Availability[] additional;

    /**
     * Kept as raw text; nothing here parses or checks it.
     */
    @JsonProperty("timezone")
    private String timezone;

    public Availability[] getPreferred() {
        return preferred;
    }

    public void setPreferred(Availability[] preferred) {
        this.preferred = preferred;
    }

    public Availability[] getAdditional() {
        return additional;
    }

    public void setAdditional(Availability[] additional) {
        this.additional = additional;
    }

    public String getTimezone() {
        return timezone;
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }
}

/*
 * Turns the two availability blocks and the timezone into one JSON string for a profile request.
 * getContactAvailability builds the outer object and toJson turns each block into a list of zero
 * or one entries, so a block never yields more than one entry.
 */
package com.ixletix.android.campus.model.profile;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Preferred and additional availability and the timezone of a profile, as edited in the app.
 */
public class ContactAvailability {

    private Availability preferredAvailability;
    private Availability additionalAvailability;
    private String timezone;

    public Availability getPreferredAvailability() {
        return preferredAvailability;
    }

    public void setPreferredAvailability(Availability preferredAvailability) {
        this.preferredAvailability = preferredAvailability;
    }

    public Availability getAdditionalAvailability() {
        return additionalAvailability;
    }

    public void setAdditionalAvailability(Availability additionalAvailability) {
        this.additionalAvailability = additionalAvailability;
    }

    public String getTimezone() {
        return timezone;
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }

    /**
     * The contact_availability request value: JSON in the shape of contact_availability_ng, e.g.
     * {"preferred":[{"days":"Mon,Wed","time_start":"9:00 AM","time_end":"5:00 PM"}],
     * "additional":[],"timezone":"..."}. A block without days is sent as an empty list.
     */
    public String getContactAvailability() {
        JSONObject json = new JSONObject();
        // org.json declares a checked JSONException on put; it is rethrown unchecked so callers of
        // this getter need no try block.
        try {
            json.put("preferred", toJson(preferredAvailability));
            json.put("additional", toJson(additionalAvailability));
            // A null timezone is sent as an empty string, because putting null would remove the
            // key and the request would lack it.
            json.put("timezone", timezone == null ? "" : timezone);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json.toString();
    }

    private static JSONArray toJson(Availability availability) throws JSONException {
        JSONArray array = new JSONArray();
        // A null block, null days and an empty day list all give []; with days but null times,
        // org.json drops the time_start and time_end keys.
        if (availability != null && availability.getDays() != null && availability.getDays().size() > 0) {
            array.put(new JSONObject()
                    .put("days", availability.getDaysAsString())
                    .put("time_start", availability.getTimeStart())
                    .put("time_end", availability.getTimeEnd()));
        }
        return array;
    }
}

package com.ixletix.android.campus.network.dto.profile;

import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * One availability block as the profile answer holds it: comma-separated days and a time range
 * ("h:mm a"). Unknown fields are ignored.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Availability implements Serializable {

    @JsonProperty("days")
    private String days;

    @JsonProperty("time_start")
    private String timeStart;

    @JsonProperty("time_end")
    private String timeEnd;

    public String getDays() {
        return days;
    }

    public void setDays(String days) {
        this.days = days;
    }

    public String getTimeStart() {
        return timeStart;
    }

    public void setTimeStart(String timeStart) {
        this.timeStart = timeStart;
    }

    public String getTimeEnd() {
        return timeEnd;
    }

    public void setTimeEnd(String timeEnd) {
        this.timeEnd = timeEnd;
    }

    /**
     * Converts to the form the week-day views work with; empty entries of days are dropped.
     */
    @JsonIgnore
    public com.ixletix.android.campus.model.profile.Availability convertTo() {
        com.ixletix.android.campus.model.profile.Availability availability = new com.ixletix.android.campus.model.profile.Availability();
        if (!TextUtils.isEmpty(days)) {
            for (String day : days.split(",")) {
                if (!TextUtils.isEmpty(day.trim())) {
                    availability.addDay(day.trim());
                }
            }
        }
        availability.setTimeStart(timeStart);
        availability.setTimeEnd(timeEnd);
        return availability;
    }
}

package com.ixletix.android.campus.model.profile;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Selected week days and time range ("h:mm a", or "-" when none is picked) of one availability
 * block, as the week-day views show and edit it.
 */
public class Availability {

    private List<String> days;
    private String timeStart;
    private String timeEnd;

    public List<String> getDays() {
        return days;
    }

    public void addDay(String day) {
        if (days == null) {
            days = new ArrayList<>();
        }
        days.add(day);
    }

    /**
     * The days in the form the profile request sends them, e.g. "Mon,Wed".
     */
    public String getDaysAsString() {
        return days == null ? "" : TextUtils.join(",", days);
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
     * Day values, in the order of the week-day views.
     */
    public static final class Day {

        public static final String MONDAY = "Mon";
        public static final String TUESDAY = "Tue";
        public static final String WEDNESDAY = "Wed";
        public static final String THURSDAY = "Thu";
        public static final String FRIDAY = "Fri";
        public static final String SATURDAY = "Sat";
        public static final String SUNDAY = "Sun";

        private static final List<String> VALUES = Collections.unmodifiableList(
                Arrays.asList(MONDAY, TUESDAY, WEDNESDAY, THURSDAY, FRIDAY, SATURDAY, SUNDAY)
        );

        public static List<String> asList() {
            return VALUES;
        }
    }
}

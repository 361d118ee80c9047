package com.ixletix.android.campus.model.event;

/**
 * Posted when a day of the schedule week is selected, by its position.
 */
public class ScheduleDaySelectedEvent {

    public final int selectedDay;

    public ScheduleDaySelectedEvent(int selectedDay) {
        this.selectedDay = selectedDay;
    }
}
